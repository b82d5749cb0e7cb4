/*
 * Holds one shop content record as a serializable bean of plain fields with getters and setters,
 * carrying its title, description, prices, media paths, link, display codes, ordering and a set of
 * dates. The category id is read and written through the attached ShopCategory whenever one is
 * set, and through a local field otherwise, so the two share state. Every Date getter replaces a
 * null field with Utility.getDbMinDate(), so readers never see null dates even when nothing was
 * set.
 */
package wh.shop.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

/**
 * 商城内容
 */
public class ShopContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int shopContentId;
	/**
	 * When non-null, this object owns the category id: getShopCategoryId and setShopCategoryId go
	 * to it and leave the shopCategoryId field below untouched.
	 */
	private ShopCategory shopCategory;
	/**
	 * Used only while shopCategory is null. Example: setShopCategoryId(5) with no category stores
	 * 5 here; after setShopCategory(c) with c holding 7 the getter returns 7; setShopCategoryId(9)
	 * then changes c to 9; after setShopCategory(null) the getter returns 5 again.
	 */
	private int shopCategoryId;
	private int categoryParentId;
	private String categoryParentIdList;
	private int level;
	private int fKTableId;
	/**
	 * Byte code; ShopContentEnum.FKTableNameType.parse maps it to a constant and returns the
	 * constant with value 0 when no constant has the code.
	 */
	private byte fKTableNameType;
	private String contentName;
	private String contentDescription;
	/**
	 * All Date fields start null, and their getters return Utility.getDbMinDate() instead, so a
	 * value set to null reads back as that date and cannot be told apart from one explicitly set
	 * to it.
	 */
	private Date beginDate;
	/**
	 * Begin and End variants are independent fields: nothing here checks that one precedes the
	 * other or ties them to beginDate.
	 */
	private Date beginDateBegin;
	private Date beginDateEnd;
	private Date endDate;
	private Date endDateBegin;
	private Date endDateEnd;
	/**
	 * Plain ints with no range check; unset prices read 0.
	 */
	private int price;
	private int priceAnother;
	private String posterPath;
	private String videosPath;
	private String linkUrl;
	private String field9;
	private String field10;
	private String field11;
	private String field12;
	/**
	 * Like fKTableNameType, these bytes are converted by parse methods in ShopContentEnum, where
	 * any unknown code falls back to the constant with value 0.
	 */
	private byte recommendType;
	private byte displayPositionType;
	private int orderIndex;
	private Date createDate;
	private Date createDateBegin;
	private Date createDateEnd;
	private Date modifyDate;
	private Date modifyDateBegin;
	private Date modifyDateEnd;


	/**
	 * 商城内容Id
	 */
	public int getShopContentId() { return shopContentId; }
	public void setShopContentId(int value) { this.shopContentId = value; }

	/**
	 * 商城栏目
	 */
	public ShopCategory getShopCategory() { return this.shopCategory; }
	/**
	 * Replacing or clearing the category does not copy its id into shopCategoryId, so the id read
	 * afterwards can switch to the older local value.
	 */
	public void setShopCategory(ShopCategory shopCategory) { this.shopCategory = shopCategory; }

	/**
	 * 栏目Id
	 */
	public int getShopCategoryId() { return this.shopCategory != null ? this.shopCategory.getShopCategoryId() : this.shopCategoryId; }
	/**
	 * Writes into the attached ShopCategory when present, which changes that object for every
	 * holder of it rather than this record's own field.
	 */
	public void setShopCategoryId(int value) { 
		if(this.shopCategory != null)
			this.shopCategory.setShopCategoryId(value);
		else
			this.shopCategoryId = value;
	}

	/**
	 * 父栏目Id
	 */
	public int getCategoryParentId() { return categoryParentId; }
	public void setCategoryParentId(int value) { this.categoryParentId = value; }

	/**
	 * 父栏目Id列表
	 */
	public String getCategoryParentIdList() { return categoryParentIdList; }
	public void setCategoryParentIdList(String value) { this.categoryParentIdList = value; }

	/**
	 * 级别
	 */
	public int getLevel() { return level; }
	public void setLevel(int value) { this.level = value; }

	/**
	 * 外键表Id
	 */
	public int getFKTableId() { return fKTableId; }
	public void setFKTableId(int value) { this.fKTableId = value; }

	/**
	 * 外键表名称类型
	 */
	public byte getFKTableNameType() { return fKTableNameType; }
	public void setFKTableNameType(byte value) { this.fKTableNameType = value; }

	/**
	 * 标题
	 */
	public String getContentName() { return contentName; }
	public void setContentName(String value) { this.contentName = value; }

	/**
	 * 内容
	 */
	public String getContentDescription() { return contentDescription; }
	public void setContentDescription(String value) { this.contentDescription = value; }

	/**
	 * 开始日期
	 */
	public Date getBeginDate() { return this.beginDate == null ? Utility.getDbMinDate() : beginDate; }
	/**
	 * Stores null as given; only the getter substitutes the minimum database date.
	 */
	public void setBeginDate(Date value) { this.beginDate = value; }

	/**
	 * 开始日期
	 */
	public Date getBeginDateBegin() { return this.beginDateBegin == null ? Utility.getDbMinDate() : beginDateBegin; }
	public void setBeginDateBegin(Date value) { this.beginDateBegin = value; }

	/**
	 * 开始日期
	 */
	public Date getBeginDateEnd() { return this.beginDateEnd == null ? Utility.getDbMinDate() : beginDateEnd; }
	public void setBeginDateEnd(Date value) { this.beginDateEnd = value; }

	/**
	 * 截至日期
	 */
	public Date getEndDate() { return this.endDate == null ? Utility.getDbMinDate() : endDate; }
	public void setEndDate(Date value) { this.endDate = value; }

	/**
	 * 截至日期
	 */
	public Date getEndDateBegin() { return this.endDateBegin == null ? Utility.getDbMinDate() : endDateBegin; }
	public void setEndDateBegin(Date value) { this.endDateBegin = value; }

	/**
	 * 截至日期
	 */
	public Date getEndDateEnd() { return this.endDateEnd == null ? Utility.getDbMinDate() : endDateEnd; }
	public void setEndDateEnd(Date value) { this.endDateEnd = value; }

	/**
	 * 价格
	 */
	public int getPrice() { return price; }
	public void setPrice(int value) { this.price = value; }

	/**
	 * 另一个价格
	 */
	public int getPriceAnother() { return priceAnother; }
	public void setPriceAnother(int value) { this.priceAnother = value; }

	/**
	 * 海报
	 */
	public String getPosterPath() { return posterPath; }
	public void setPosterPath(String value) { this.posterPath = value; }

	/**
	 * 视频
	 */
	public String getVideosPath() { return videosPath; }
	public void setVideosPath(String value) { this.videosPath = value; }

	/**
	 * 链接Url
	 */
	public String getLinkUrl() { return linkUrl; }
	public void setLinkUrl(String value) { this.linkUrl = value; }

	public String getField9() { return field9; }
	public void setField9(String value) { this.field9 = value; }

	public String getField10() { return field10; }
	public void setField10(String value) { this.field10 = value; }

	public String getField11() { return field11; }
	public void setField11(String value) { this.field11 = value; }

	public String getField12() { return field12; }
	public void setField12(String value) { this.field12 = value; }

	/**
	 * 推荐类型
	 */
	public byte getRecommendType() { return recommendType; }
	public void setRecommendType(byte value) { this.recommendType = value; }

	/**
	 * 显示位置类型
	 */
	public byte getDisplayPositionType() { return displayPositionType; }
	public void setDisplayPositionType(byte value) { this.displayPositionType = value; }

	/**
	 * 排序号
	 */
	public int getOrderIndex() { return orderIndex; }
	public void setOrderIndex(int value) { this.orderIndex = value; }

	/**
	 * 创建日期
	 */
	public Date getCreateDate() { return this.createDate == null ? Utility.getDbMinDate() : createDate; }
	public void setCreateDate(Date value) { this.createDate = value; }

	/**
	 * 创建日期
	 */
	public Date getCreateDateBegin() { return this.createDateBegin == null ? Utility.getDbMinDate() : createDateBegin; }
	public void setCreateDateBegin(Date value) { this.createDateBegin = value; }

	/**
	 * 创建日期
	 */
	public Date getCreateDateEnd() { return this.createDateEnd == null ? Utility.getDbMinDate() : createDateEnd; }
	public void setCreateDateEnd(Date value) { this.createDateEnd = value; }

	/**
	 * 修改日期
	 */
	public Date getModifyDate() { return this.modifyDate == null ? Utility.getDbMinDate() : modifyDate; }
	public void setModifyDate(Date value) { this.modifyDate = value; }

	/**
	 * 修改日期
	 */
	public Date getModifyDateBegin() { return this.modifyDateBegin == null ? Utility.getDbMinDate() : modifyDateBegin; }
	public void setModifyDateBegin(Date value) { this.modifyDateBegin = value; }

	/**
	 * 修改日期
	 */
	public Date getModifyDateEnd() { return this.modifyDateEnd == null ? Utility.getDbMinDate() : modifyDateEnd; }
	public void setModifyDateEnd(Date value) { this.modifyDateEnd = value; }
}
