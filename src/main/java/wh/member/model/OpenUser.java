/*
 * Links an external open identity (openId, openType, bindType, accessToken) to a User, with
 * create, modify and expire dates plus Begin and End companions for each. The user id is read
 * through the attached User when one is present and from a local field when not, so which value
 * callers see depends on whether setUser has been called. Date getters replace null with
 * Utility.getDbMinDate(). Dates and strings are stored as given.
 */
package wh.member.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

public class OpenUser implements Serializable{
	private static final long serialVersionUID = 1L;

	// 用户OpenId编号
	private int openUserId;
	// 用户信息
	private User user = null;
	// 用户编号
	private int userId;
	// 用户名称
	public String getUserName() {
		// Gives an empty string instead of null when no User is attached, so callers can
		// concatenate or display it without a null check.
		return user != null ? user.getUserName() : "";
	}
	// 用户OpenId
	private String openId;
	// 用户OpenId类别
	private byte openType;
	// 绑定类型
	private byte bindType;
	// AccessToken
	private String accessToken;
	// 创建时间
	private Date createDate;
	/**
	 * The Begin and End fields are stored on their own; no ordering between them or link to
	 * createDate is enforced here.
	 */
	private Date createDateBegin;
	private Date createDateEnd;
	// 修改时间
	private Date modifyDate;
	private Date modifyDateBegin;
	private Date modifyDateEnd;
	// 过期时间
	private Date expireDate;
	private Date expireDateBegin;
	private Date expireDateEnd;
	// 用户状态
	private byte status = 0;

	public int getOpenUserId() {
		return openUserId;
	}
	public void setOpenUserId(int value) {
		this.openUserId = value;
	}
	/**
	 * Returns null until setUser is given an object, since the field starts null.
	 */
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public int getUserId() {
		// Example: setUserId(5) with no user stores 5 locally. setUser(u) where u's id is 9 then
		// makes this return 9. setUser(null) brings back 5, because the local field was never
		// overwritten.
		return user != null ? user.getUserId() : userId;
	}
	public void setUserId(int value) {
		// With a User attached, the id is written into that User object itself, which changes it
		// for any other holder of the same instance. The local userId keeps its old value.
		if(user != null) {
			user.setUserId(value);
		}else {
			this.userId = value;
		}
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String value) {
		this.openId = value;
	}
	public byte getOpenType() {
		return openType;
	}
	public void setOpenType(byte value) {
		this.openType = value;
	}
	public byte getBindType() {
		return bindType;
	}
	public void setBindType(byte value) {
		this.bindType = value;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String value) {
		this.accessToken = value;
	}
	/**
	 * Each date getter here falls back to Utility.getDbMinDate() when its field is null.
	 */
	public Date getCreateDate() {
		return createDate == null ? Utility.getDbMinDate() : createDate;
	}
	public void setCreateDate(Date value) {
		this.createDate = value;
	}
	public Date getCreateDateBegin() {
		return createDateBegin == null ? Utility.getDbMinDate() : createDateBegin;
	}
	public void setCreateDateBegin(Date value) {
		this.createDateBegin = value;
	}
	public Date getCreateDateEnd() {
		return  createDateEnd == null ? Utility.getDbMinDate() : createDateEnd;
	}
	public void setCreateDateEnd(Date value) {
		this.createDateEnd = value;
	}
	public Date getModifyDate() {
		return modifyDate == null ? Utility.getDbMinDate() : modifyDate;
	}
	public void setModifyDate(Date value) {
		this.modifyDate = value;
	}
	public Date getModifyDateBegin() {
		return modifyDateBegin == null ? Utility.getDbMinDate() : modifyDateBegin;
	}
	public void setModifyDateBegin(Date value) {
		this.modifyDateBegin = value;
	}
	public Date getModifyDateEnd() {
		return  modifyDateEnd == null ? Utility.getDbMinDate() : modifyDateEnd;
	}
	public void setModifyDateEnd(Date value) {
		this.modifyDateEnd = value;
	}
	public Date getExpireDate() {
		return expireDate == null ? Utility.getDbMinDate() : expireDate;
	}
	public void setExpireDate(Date value) {
		this.expireDate = value;
	}
	public Date getExpireDateBegin() {
		return expireDateBegin == null ? Utility.getDbMinDate() : expireDateBegin;
	}
	public void setExpireDateBegin(Date value) {
		this.expireDateBegin = value;
	}
	public Date getExpireDateEnd() {
		return  expireDateEnd == null ? Utility.getDbMinDate() : expireDateEnd;
	}
	public void setExpireDateEnd(Date value) {
		this.expireDateEnd = value;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte value) {
		this.status = value;
	}
}
