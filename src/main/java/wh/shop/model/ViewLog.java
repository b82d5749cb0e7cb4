/*
 * Holds one record of a user viewing a goods item, as a serializable bean. User and goods ids
 * follow their objects: when a User or Goods is attached, the id getters and setters go to it,
 * otherwise to local int fields. Name getters return an empty string when no object is attached,
 * and Date getters replace null with Utility.getDbMinDate().
 */
package wh.shop.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.member.model.User;

/**
 * 浏览记录
 */
public class ViewLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private int viewLogId;
	private User user;
	/**
	 * Read only while user is null; setUserId on an attached User changes that User, not this
	 * field.
	 */
	private int userId;
	private Goods goods;
	private int goodsId;
	private Date createDate;
	private Date createDateBegin;
	private Date createDateEnd;
	/**
	 * Day, month and year are separate ints set on their own; nothing derives them from
	 * createDate, so they stay 0 unless set.
	 */
	private int createDateDay;
	private int createDateMonth;
	private int createDateYear;

	/**
	 * 浏览记录Id
	 */
	public int getViewLogId() { return viewLogId; }
	public void setViewLogId(int value) { this.viewLogId = value; }

	/**
	 * 用户
	 */
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }

	/**
	 * 用户Id
	 */
	public int getUserId() { return this.user != null ? this.user.getUserId() : this.userId; }
	public void setUserId(int value) {
		if(this.user != null)
			this.user.setUserId(value);
		else
			this.userId = value;
	}

	/**
	 * 用户名
	 */
	public String getUserName() { return this.user != null ? this.user.getUserName() : ""; }

	/**
	 * 商品
	 */
	public Goods getGoods() { return goods; }
	public void setGoods(Goods goods) { this.goods = goods; }

	/**
	 * 商品Id
	 */
	public int getGoodsId() { return this.goods != null ? this.goods.getGoodsId() : this.goodsId; }
	/**
	 * Same rule as setUserId: with goods attached, the id goes to the Goods object and goodsId
	 * keeps its old value.
	 */
	public void setGoodsId(int value) { 
		if(this.goods != null)
			this.goods.setGoodsId(value);
		else
			this.goodsId = value;
	}

	/**
	 * 商品名称
	 */
	public String getGoodsName() { return this.goods != null ? this.goods.getName() : ""; }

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
	 * 创建日期天
	 */
	public int getCreateDateDay() { return createDateDay; }
	public void setCreateDateDay(int value) { this.createDateDay = value; }

	/**
	 * 创建日期月
	 */
	public int getCreateDateMonth() { return createDateMonth; }
	public void setCreateDateMonth(int value) { this.createDateMonth = value; }

	/**
	 * 创建日期年
	 */
	public int getCreateDateYear() { return createDateYear; }
	public void setCreateDateYear(int value) { this.createDateYear = value; }
}
