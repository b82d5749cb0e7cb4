/*
 * Holds one line of a goods order as a serializable bean: quantity, payment type, two integer
 * amounts, category ids, status and creation date, plus links to the user, order, manager and
 * goods it concerns. Each link is kept twice, as an object and as an int id. The id getters and
 * setters go through the object when one is attached and use the plain int field only when it is
 * null. Date getters put Utility.getDbMinDate() in place of a null field, and the name getters
 * return an empty string when their object is absent.
 */
package wh.shop.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.member.model.Manager;
import wh.member.model.User;

public class GoodsOrderDetail implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int goodsOrderDetailId;
	private User user;
	/**
	 * Read or written only while user is null; once a User is attached this value is hidden, and
	 * it shows again if user is later set back to null.
	 */
	private int userId;
	private GoodsOrder goodsOrder;
	private int goodsOrderId;
	private Manager manager;
	private int managerId;
	private Goods goods;
	private int goodsId;
	private int subCategoryId;
	private int categoryParentId;
	private String categoryParentIdList;
	private int quantity;
	private byte paymentType;
	private int needDB;
	private int needFortune;
	private Date createDate;
	/**
	 * Starts at 0 for a new instance until setStatus is called.
	 */
	private byte status = 0;
	
	/**
	 * Kept apart from createDate: setting createDate changes none of these five fields, and
	 * setting them changes nothing in createDate.
	 */
	private Date createDateBegin;
	private Date createDateEnd;
	private int createDateDay;
	private int createDateMonth;
	private int createDateYear;
	
	public int getGoodsOrderDetailId() {
		return goodsOrderDetailId;
	}
	
	public void setGoodsOrderDetailId(int goodsOrderDetailId) {
		this.goodsOrderDetailId = goodsOrderDetailId;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public int getUserId() {
		// With userId holding 5 and a User whose id is 9 attached, this returns 9; after
		// setUser(null) it returns 5 again.
		return (this.user != null ? this.user.getUserId() : this.userId);
	}
	
	public void setUserId(int userId) {
		// Writes into the attached User, not this bean, so every holder of that same User object
		// sees the change and the local userId stays as it was; order matters, since a value set
		// here before setUser is hidden behind the later User's id.
		if (this.user != null) 
			this.user.setUserId(userId);
		else
			this.userId = userId;
	}
	
	public String getUserName() {
		// Empty string rather than null when no User is attached, so callers can print it without
		// a null check.
		return (this.user != null ? this.user.getUserName() : "");
	}
	
	public GoodsOrder getGoodsOrder() {
		return goodsOrder;
	}
	
	public void setGoodsOrder(GoodsOrder goodsOrder) {
		this.goodsOrder = goodsOrder;
	}
	
	public int getGoodsOrderId() {
		// Same object-first rule as getUserId, applied to the order link.
		return (this.goodsOrder != null ? this.goodsOrder.getGoodsOrderId() : goodsOrderId);
	}
	
	public void setGoodsOrderId(int goodsOrderId) {
		// Renumbers the attached GoodsOrder itself when present, which also changes the id that
		// other holders of that order see.
		if (this.goodsOrder != null) 
			this.goodsOrder.setGoodsOrderId(goodsOrderId);
		else
			this.goodsOrderId = goodsOrderId;
	}
	
	public Manager getManager() {
		return manager;
	}
	
	public void setManager(Manager manager) {
		this.manager = manager;
	}
	
	/**
	 * Manager and goods ids below follow the same object-first reading and object-first writing as
	 * the user id.
	 */
	public int getManagerId() {
		return (this.manager != null ? this.manager.getManagerId() : this.managerId);
	}
	
	public void setManagerId(int managerId) {
		if (this.manager != null)
			this.manager.setManagerId(managerId);
		else
			this.managerId = managerId;
	}
	
	public Goods getGoods() {
		return goods;
	}
	
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	
	public int getGoodsId() {
		return (this.goods != null ? this.goods.getGoodsId() : this.goodsId);
	}
	
	public void setGoodsId(int goodsId) {
		if (this.goods != null)
			this.goods.setGoodsId(goodsId);
		else
			this.goodsId = goodsId;
	}
	
	public String getGoodsName() {
		// Returns the attached Goods' getName(), or an empty string when no Goods is set.
		return (this.goods != null ? this.goods.getName() : "");
	}
	
	public int getSubCategoryId() {
		return subCategoryId;
	}
	
	public void setSubCategoryId(int subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	
	public int getCategoryParentId() {
		return categoryParentId;
	}
	
	public void setCategoryParentId(int categoryParentId) {
		this.categoryParentId = categoryParentId;
	}
	
	public String getCategoryParentIdList() {
		return categoryParentIdList;
	}
	
	public void setCategoryParentIdList(String categoryParentIdList) {
		this.categoryParentIdList = categoryParentIdList;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public byte getPaymentType() {
		return paymentType;
	}
	
	public void setPaymentType(byte paymentType) {
		this.paymentType = paymentType;
	}
	
	public int getNeedDB() {
		return needDB;
	}
	
	public void setNeedDB(int needDB) {
		this.needDB = needDB;
	}
	
	public int getNeedFortune() {
		return needFortune;
	}
	
	public void setNeedFortune(int needFortune) {
		this.needFortune = needFortune;
	}
	
	public Date getCreateDate() {
		// An unset createDate is reported as Utility.getDbMinDate() instead of null; the field
		// itself stays null.
		return (this.createDate == null ? Utility.getDbMinDate() : this.createDate);
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	/**
	 * Begin and end get the same substitution, so with both unset they return the same value.
	 */
	public Date getCreateDateBegin() {
		return (this.createDateBegin == null ? Utility.getDbMinDate() : this.createDateBegin);
	}
	
	public void setCreateDateBegin(Date createDateBegin) {
		this.createDateBegin = createDateBegin;
	}
	
	public Date getCreateDateEnd() {
		return (this.createDateEnd == null ? Utility.getDbMinDate() : this.createDateEnd);
	}
	
	public void setCreateDateEnd(Date createDateEnd) {
		this.createDateEnd = createDateEnd;
	}
	
	public int getCreateDateDay() {
		return createDateDay;
	}
	
	public void setCreateDateDay(int createDateDay) {
		this.createDateDay = createDateDay;
	}
	
	public int getCreateDateMonth() {
		return createDateMonth;
	}
	
	public void setCreateDateMonth(int createDateMonth) {
		this.createDateMonth = createDateMonth;
	}
	
	public int getCreateDateYear() {
		return createDateYear;
	}
	
	public void setCreateDateYear(int createDateYear) {
		this.createDateYear = createDateYear;
	}
	
	public byte getStatus() {
		return status;
	}
	
	public void setStatus(byte status) {
		this.status = status;
	}
}
