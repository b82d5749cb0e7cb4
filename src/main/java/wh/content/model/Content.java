/*
 * Serializable bean for a content article, holding ids, texts, media paths, a price, byte-coded
 * type and status fields, ordering, category parent data and many dates. Category id and manager
 * id are shared with optional Category and Manager objects: while one is attached, the id getter
 * and setter go through it and the local int field is bypassed, and getCategoryName gives an empty
 * string when no Category is set. Every Date getter, including each Begin and End variant, returns
 * Utility.getDbMinDate() in place of a null field.
 */
package wh.content.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.member.model.Manager;

/** 
* 内容文章MODEL
*/

public class Content implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 内容ID
	 */
	private int contentId;
	
	/** 
	 * 获得内容ID
	 * @return 内容ID
	 */
	public int getContentId()
	{
		return contentId;
	}
	/**
	 * 设置内容ID
	 */
	public void setContentId(int contentId)
	{
		this.contentId = contentId;
	}
	
	/**
	 * 类别
	 */
	private Category category;
	/**
	 * 获得类别
	 * @return 类别
	 */
	public Category getCategory()
	{
		return category;
	}
	/**
	 * Attaching a Category does not move the stored categoryId into it; afterwards getCategoryId
	 * reports the Category's own id.
	 */
	public void setCategory(Category category)
	{
		this.category = category;
	}
	
	/**
	 * 类别ID
	 */
	private int categoryId;
	/**
	 * 获得类别ID
	 * @return 类别ID
	 */
	public int getCategoryId()
	{
		return null != category ? category.getCategoryId() : categoryId;
	}
	/**
	 * 设置类别ID
	 */
	public void setCategoryId(int categoryId)
	{
		// Writes into the shared Category when one is attached, which changes the id for every
		// holder of that object; the local field stays unchanged.
		if(null != category){
			category.setCategoryId(categoryId);
		}else{
			this.categoryId = categoryId;
		}
	}
	
	/**
	 * 类别名称
	 * @return 类别名称
	 */
	public String getCategoryName(){
		// An attached Category with no name yields null here, not the empty string.
		return null != category ? category.getCategoryName() : "";
	}
	
	/**
	 * 管理员
	 */
	private Manager manager;
	/**
	 * 获得管理员
	 * @return 管理员
	 */
	public Manager getManager()
	{
		return manager;
	}
	/**
	 * As with Category, the local managerId is ignored once a Manager is attached.
	 */
	public void setManager(Manager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * 管理员ID
	 */
	private int managerId;
	/**
	 * 获得管理员ID
	 * @return 管理员ID
	 */
	public int getManagerId()
	{
		return null != manager ? manager.getManagerId() : managerId;
	}
	/**
	 * 设置管理员ID
	 */
	public void setManagerId(int managerId)
	{
		// Same write-through rule as setCategoryId: an attached Manager receives the id, the local
		// field only when none is attached.
		if(null != manager){
			manager.setManagerId(managerId);
		}else{
			this.managerId = managerId;
		}
	}
	
	/**
	 * 外键表ID
	 */
	private int fKTableId;
	/** 
	 * 获得外键表ID
	 * @return 外键表ID
	 */
	public int getFKTableId()
	{
		// Plain int with no link to an object, unlike categoryId and managerId.
		return fKTableId;
	}
	/**
	 * 设置外键表ID
	 */
	public void setFKTableId(int fKTableId)
	{
		this.fKTableId = fKTableId;
	}
	
	/**
	 * 外键表名称类型
	 */
	private byte fKTableNameType;
	/** 
	 * 获得外键表名称类型
	 * @return 外键表名称类型
	 */
	public byte getFKTableNameType()
	{
		// Raw byte; ContentEnum.FKTableNameType.parse maps it to a constant, with unknown values
		// mapped to the value-0 constant.
		return fKTableNameType;
	}
	/**
	 * 设置外键表名称类型
	 */
	public void setFKTableNameType(byte fKTableNameType)
	{
		this.fKTableNameType = fKTableNameType;
	}
	
	/**
	 * 名称
	 */
	private String contentName;
	
	/**
	 * 获得名称
	 * @return 名称
	 */
	public String getContentName()
	{
		return contentName;
	}
	/**
	 * 设置名称
	 */
	public void setContentName(String contentName)
	{
		this.contentName = contentName;
	}
	
	/**
	 * 内容
	 */
	private String contentDescription;
	
	/**
	 * 获得内容
	 * @return 内容
	 */
	public String getContentDescription()
	{
		return contentDescription;
	}
	/**
	 * 设置内容
	 */
	public void setContentDescription(String contentDescription)
	{
		this.contentDescription = contentDescription;
	}
	
	/**
	 * 开始时间
	 */
	private Date beginDate;
	/**
	 * 获得开始时间
	 * @return 开始时间，未设置时为数据库最小时间
	 */
	public Date getBeginDate()
	{
		// Computed fallback is not stored; beginDate itself stays null until setBeginDate is
		// called.
		return null == beginDate ? Utility.getDbMinDate() : beginDate;
	}
	/**
	 * 设置开始时间
	 */
	public void setBeginDate(Date beginDate)
	{
		this.beginDate = beginDate;
	}
	
	/**
	 * 开始开始时间
	 */
	private Date beginDateBegin;
	/**
	 * 获得开始开始时间
	 * @return 开始开始时间
	 */
	public Date getBeginDateBegin()
	{
		// An unset lower bound also comes back as Utility.getDbMinDate() rather than the null
		// field.
		return null == beginDateBegin ? Utility.getDbMinDate() : beginDateBegin;
	}
	/**
	 * 设置开始开始时间
	 */
	public void setBeginDateBegin(Date beginDateBegin)
	{
		this.beginDateBegin = beginDateBegin;
	}
	
	/**
	 * 开始结束时间
	 */
	private Date beginDateEnd;
	/**
	 * 获得开始结束时间
	 * @return 开始结束时间
	 */
	public Date getBeginDateEnd()
	{
		// An unset upper bound gets the same fallback as the lower one, so both read as the
		// minimum date.
		return null == beginDateEnd ? Utility.getDbMinDate() : beginDateEnd;
	}
	/**
	 * 设置开始结束时间
	 */
	public void setBeginDateEnd(Date beginDateEnd)
	{
		this.beginDateEnd = beginDateEnd;
	}
	
	/**
	 * 结束时间
	 */
	private Date endDate;
	/**
	 * 获得结束时间
	 * @return 结束时间，未设置时为数据库最小时间
	 */
	public Date getEndDate()
	{
		// Null-safe like beginDate; setEndDate(null) brings the fallback back.
		return null == endDate ? Utility.getDbMinDate() : endDate;
	}
	/**
	 * 设置结束时间
	 */
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}
	
	/**
	 * 结束开始时间
	 */
	private Date endDateBegin;
	/**
	 * 获得结束开始时间
	 * @return 结束开始时间
	 */
	public Date getEndDateBegin()
	{
		// Same fallback for the lower bound of the end date.
		return null == endDateBegin ? Utility.getDbMinDate() : endDateBegin;
	}
	/**
	 * 设置结束开始时间
	 */
	public void setEndDateBegin(Date endDateBegin)
	{
		this.endDateBegin = endDateBegin;
	}
	
	/**
	 * 结束结束时间
	 */
	private Date endDateEnd;
	/**
	 * 获得结束结束时间
	 * @return 结束结束时间
	 */
	public Date getEndDateEnd()
	{
		// Upper bound of the end date, with the same null fallback as endDateBegin.
		return null == endDateEnd ? Utility.getDbMinDate() : endDateEnd;
	}
	/**
	 * 设置结束结束时间
	 */
	public void setEndDateEnd(Date endDateEnd)
	{
		this.endDateEnd = endDateEnd;
	}
	
	/**
	 * 价格
	 */
	private int price;	
	/**
	 * 获得价格
	 * @return 价格
	 */
	public int getPrice()
	{
		// Plain int with no range check; zero or negative values are stored as given.
		return price;
	}
	/**
	 * 设置价格
	 */
	public void setPrice(int price)
	{
		this.price = price;
	}
	
	/**
	 * 海报
	 */
	private String posterPath;
	/**
	 * 获得海报
	 * @return 海报
	 */
	public String getPosterPath()
	{
		// Paths and the link URL are stored as given, with no null fallback unlike the dates.
		return posterPath;
	}
	/**
	 * 设置海报
	 */
	public void setPosterPath(String posterPath)
	{
		this.posterPath = posterPath;
	}
	
	
	/**
	 * 视频
	 */
	private String videosPath;
	/**
	 * 获得视频
	 * @return 视频
	 */
	public String getVideosPath()
	{
		return videosPath;
	}
	/**
	 * 设置视频
	 */
	public void setVideosPath(String videosPath)
	{
		this.videosPath = videosPath;
	}
	
	/**
	 * 链接URL
	 */
	private String linkUrl;
	/**
	 * 获得链接URL
	 * @return 链接URL
	 */
	public String getLinkUrl()
	{
		return linkUrl;
	}
	/**
	 * 设置链接URL
	 */
	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}
	
	
	/**
	 * 字段9
	 */
	private String field9;
	
	/**
	 * 获得字段9
	 * @return 字段9
	 */
	public String getField9()
	{
		return field9;
	}
	/**
	 * 设置字段9
	 */
	public void setField9(String field9)
	{
		this.field9 = field9;
	}
	
	/**
	 * 字段10
	 */
	private String field10;
	
	/**
	 * 获得字段10
	 * @return 字段10
	 */
	public String getField10()
	{
		return field10;
	}
	/**
	 * 设置字段10
	 */
	public void setField10(String field10)
	{
		this.field10 = field10;
	}
	
	
	/**
	 * 字段11
	 */
	private String field11;
	
	/**
	 * 获得字段11
	 * @return 字段11
	 */
	public String getField11()
	{
		return field11;
	}
	/**
	 * 设置字段11
	 */
	public void setField11(String field11)
	{
		this.field11 = field11;
	}
	
	/**
	 * 字段12
	 */
	private String field12;
	
	/**
	 * 获得字段12
	 * @return 字段12
	 */
	public String getField12()
	{
		return field12;
	}
	/**
	 * 设置字段12
	 */
	public void setField12(String field12)
	{
		this.field12 = field12;
	}
	
	/**
	 * 推荐类型
	 */
	private byte recommendType;	
	/**
	 * 获得推荐类型
	 * @return 推荐类型
	 */
	public byte getRecommendType()
	{
		// Raw byte; ContentEnum.RecommendType.parse maps it to a constant and maps unknown values
		// to the value-0 constant.
		return recommendType;
	}
	/**
	 * 设置推荐类型
	 */
	public void setRecommendType(byte recommendType)
	{
		this.recommendType = recommendType;
	}
	
	/**
	 * 显示位置
	 */
	private byte displayPositionType;	
	/**
	 * 获得显示位置
	 * @return 显示位置
	 */
	public byte getDisplayPositionType()
	{
		// Raw byte read by ContentEnum.DisplayPositionType.parse in the same way.
		return displayPositionType;
	}
	/**
	 * 设置显示位置
	 */
	public void setDisplayPositionType(byte displayPositionType)
	{
		this.displayPositionType = displayPositionType;
	}
	
	
	/**
	 * 排序
	 */
	private int orderIndex;
	
	/**
	 * 获得排序
	 * @return 排序
	 */
	public int getOrderIndex()
	{
		// Plain int with no range check or ordering logic of its own.
		return orderIndex;
	}
	/**
	 * 设置排序
	 */
	public void setOrderIndex(int orderIndex)
	{
		this.orderIndex = orderIndex;
	}	
	
	/**
	 * 记录添加时间
	 */
	private Date createDate;	
	/**
	 * 获得记录添加时间
	 * @return 记录添加时间，未设置时为数据库最小时间
	 */
	public Date getCreateDate()
	{
		// Creation date fallback is computed per call; nothing here sets createDate automatically.
		return null == createDate ? Utility.getDbMinDate() : createDate;
	}
	/**
	 * 设置记录添加时间
	 */
	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}
	
	
	/**
	 * 记录添加开始时间
	 */
	private Date createDateBegin;
	/**
	 * 获得记录添加开始时间
	 * @return 记录添加开始时间
	 */
	public Date getCreateDateBegin()
	{
		// Lower bound for the creation date, null replaced by Utility.getDbMinDate().
		return null == createDateBegin ? Utility.getDbMinDate() : createDateBegin;
	}
	/**
	 * 设置记录添加开始时间
	 */
	public void setCreateDateBegin(Date createDateBegin)
	{
		this.createDateBegin = createDateBegin;
	}
	
	/**
	 * 记录添加结束时间
	 */
	private Date createDateEnd;
	/**
	 * 获得记录添加结束时间
	 * @return 记录添加结束时间
	 */
	public Date getCreateDateEnd()
	{
		// Upper bound for the creation date with the same fallback.
		return null == createDateEnd ? Utility.getDbMinDate() : createDateEnd;
	}
	/**
	 * 设置记录添加结束时间
	 */
	public void setCreateDateEnd(Date createDateEnd)
	{
		this.createDateEnd = createDateEnd;
	}
	
	/**
	 * 状态
	 */
	private byte status = 0;	
	/**
	 * 获得状态
	 * @return 状态
	 */
	public byte getStatus()
	{
		// Starts at 0, the value ContentEnum.ContentStatus.parse maps to its first constant.
		return status;
	}
	/**
	 * 设置状态
	 */
	public void setStatus(byte status)
	{
		this.status = status;
	}	
	
	/**
	 * 类别父级
	 */
	private int categoryParentId;
	
	/**
	 * 获得类别父级
	 * @return 类别父级
	 */
	public int getCategoryParentId()
	{
		// Stored separately from category: attaching a Category does not change this value.
		return categoryParentId;
	}
	/**
	 * 设置类别父级
	 */
	public void setCategoryParentId(int categoryParentId)
	{
		this.categoryParentId = categoryParentId;
	}
	
	/**
	 * 类别父级集合
	 */
	private String categoryParentIdList;
	
	/**
	 * 获得类别父级集合
	 * @return 类别父级集合
	 */
	public String getCategoryParentIdList()
	{
		// Kept as one string; no parsing or validation happens here.
		return categoryParentIdList;
	}
	/**
	 * 设置类别父级集合
	 */
	public void setCategoryParentIdList(String categoryParentIdList)
	{
		this.categoryParentIdList = categoryParentIdList;
	}
	
	/**
	 * 父级LEVEL
	 */
	private int level;
	
	/**
	 * 获得父级LEVEL
	 * @return 父级LEVEL
	 */
	public int getLevel()
	{
		// Stored as given; nothing links it to categoryParentId or the Category's level.
		return level;
	}
	/**
	 * 设置父级LEVEL
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	/**
	 * 记录修改时间
	 */
	private Date modifyDate;	
	/**
	 * 获得记录修改时间
	 * @return 记录修改时间，未设置时为数据库最小时间
	 */
	public Date getModifyDate()
	{
		// Modification date with the same per-call fallback; setModifyDate(null) restores it.
		return null == modifyDate ? Utility.getDbMinDate() : modifyDate;
	}
	/**
	 * 设置记录修改时间
	 */
	public void setModifyDate(Date modifyDate)
	{
		this.modifyDate = modifyDate;
	}
	
	
	/**
	 * 记录修改开始时间
	 */
	private Date modifyDateBegin;
	/**
	 * 获得记录修改开始时间
	 * @return 记录修改开始时间
	 */
	public Date getModifyDateBegin()
	{
		// Lower bound for the modification date, null replaced by Utility.getDbMinDate().
		return null == modifyDateBegin ? Utility.getDbMinDate() : modifyDateBegin;
	}
	/**
	 * 设置记录修改开始时间
	 */
	public void setModifyDateBegin(Date modifyDateBegin)
	{
		this.modifyDateBegin = modifyDateBegin;
	}
	
	/**
	 * 记录修改结束时间
	 */
	private Date modifyDateEnd;
	/**
	 * 获得记录修改结束时间
	 * @return 记录修改结束时间
	 */
	public Date getModifyDateEnd()
	{
		// Upper bound for the modification date with the same fallback.
		return null == modifyDateEnd ? Utility.getDbMinDate() : modifyDateEnd;
	}
	/**
	 * 设置记录修改结束时间
	 */
	public void setModifyDateEnd(Date modifyDateEnd)
	{
		this.modifyDateEnd = modifyDateEnd;
	}
	
	
	
}
