/*
 * Describes a rebate: who offers it, who receives it, the amounts involved, a begin and end date
 * with Begin/End companions, a description, and bytes for progress and status. Values are only
 * stored and returned; no amount or count is computed from the others here. Date getters swap null
 * for Utility.getDbMinDate(), but the BigDecimal and String getters return null when unset. The
 * processType and status bytes line up with the values of RebateEnum.ProcessType and
 * RebateEnum.RebateStatus, whose parse methods can turn them into constants.
 */
package wh.member.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import uld.sdk.tools.Utility;

public class Rebate implements Serializable{
	private static final long serialVersionUID = 1L;

	// 返利编号
	private int rebateId;
	// 商家编号
	private int mManagerId;
	// 商家名称
	private String mManagerName;
	// 返利名称
	private String title;
	// 用户编号
	private int mUserId;
	// 用户名称
	private String mUserName;
	// 支付金额
	private BigDecimal payAccount;
	// 返利金额
	private BigDecimal rebateAccount;
	// 单人返利金额
	private BigDecimal singleRebateAccount;
	// 返利人数
	private int rebateCount;
	// 返利开始日期
	private Date rebateBeginDate;
	/**
	 * These Begin and End dates are independent fields; nothing checks their order or ties them to
	 * rebateBeginDate.
	 */
	private Date rebateBeginDateBegin;
	private Date rebateBeginDateEnd;
	// 返利结束日期
	private Date rebateEndDate;
	private Date rebateEndDateBegin;
	private Date rebateEndDateEnd;
	// 返利描述
	private String description;
	// 返利进度类型
	private byte processType;
	// 状态
	private byte status = 0;

	public int getRebateId() {
		return rebateId;
	}
	public void setRebateId(int value) {
		this.rebateId = value;
	}
	public int getMManagerId() {
		return mManagerId;
	}
	public void setMManagerId(int value) {
		this.mManagerId = value;
	}
	public String getMManagerName() {
		return mManagerName;
	}
	public void setMManagerName(String value) {
		this.mManagerName = value;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String value) {
		this.title = value;
	}
	public int getMUserId() {
		return mUserId;
	}
	public void setMUserId(int value) {
		this.mUserId = value;
	}
	public String getMUserName() {
		return mUserName;
	}
	public void setMUserName(String value) {
		this.mUserName = value;
	}
	/**
	 * The BigDecimal getters have no fallback and return null if never set, so arithmetic on them
	 * needs a null check first.
	 */
	public BigDecimal getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(BigDecimal value) {
		this.payAccount = value;
	}
	public BigDecimal getRebateAccount() {
		return rebateAccount;
	}
	public void setRebateAccount(BigDecimal value) {
		this.rebateAccount = value;
	}
	public BigDecimal getSingleRebateAccount() {
		return singleRebateAccount;
	}
	public void setSingleRebateAccount(BigDecimal value) {
		this.singleRebateAccount = value;
	}
	/**
	 * Starts at 0. It is not checked against rebateAccount or singleRebateAccount, so any
	 * consistency between the three is up to the caller.
	 */
	public int getRebateCount() {
		return rebateCount;
	}
	public void setRebateCount(int value) {
		this.rebateCount = value;
	}
	/**
	 * Unlike the amount getters, this returns Utility.getDbMinDate() rather than null when the
	 * field is unset.
	 */
	public Date getRebateBeginDate() {
		return rebateBeginDate == null ? Utility.getDbMinDate() : rebateBeginDate;
	}
	public void setRebateBeginDate(Date value) {
		this.rebateBeginDate = value;
	}
	public Date getRebateBeginDateBegin() {
		return rebateBeginDateBegin == null ? Utility.getDbMinDate() : rebateBeginDateBegin;
	}
	public void setRebateBeginDateBegin(Date value) {
		this.rebateBeginDateBegin = value;
	}
	public Date getRebateBeginDateEnd() {
		return  rebateBeginDateEnd == null ? Utility.getDbMinDate() : rebateBeginDateEnd;
	}
	public void setRebateBeginDateEnd(Date value) {
		this.rebateBeginDateEnd = value;
	}
	public Date getRebateEndDate() {
		return rebateEndDate == null ? Utility.getDbMinDate() : rebateEndDate;
	}
	public void setRebateEndDate(Date value) {
		this.rebateEndDate = value;
	}
	public Date getRebateEndDateBegin() {
		return rebateEndDateBegin == null ? Utility.getDbMinDate() : rebateEndDateBegin;
	}
	public void setRebateEndDateBegin(Date value) {
		this.rebateEndDateBegin = value;
	}
	public Date getRebateEndDateEnd() {
		return  rebateEndDateEnd == null ? Utility.getDbMinDate() : rebateEndDateEnd;
	}
	public void setRebateEndDateEnd(Date value) {
		this.rebateEndDateEnd = value;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
	}
	/**
	 * Defaults to 0, which RebateEnum.ProcessType.parse maps to 返利进度类型.
	 */
	public byte getProcessType() {
		return processType;
	}
	public void setProcessType(byte value) {
		this.processType = value;
	}
	/**
	 * Defaults to 0, which RebateEnum.RebateStatus.parse maps to 状态.
	 */
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte value) {
		this.status = value;
	}
}
