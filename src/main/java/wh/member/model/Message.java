/*
 * Holds one message record: identifiers, text, a type byte, a status byte and several date and
 * day-count fields. The date getters never return null; an unset date comes back as
 * Utility.getDbMinDate(). The setters store whatever they are given, including null.
 */
package wh.member.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

public class Message implements Serializable{
	private static final long serialVersionUID = 1L;

	// 消息编号
	private int messageId;
	// 消息标题
	private String title;
	// 消息内容
	private String content;
	// 消息类别
	private byte messageType;
	// 消息生效日期
	private Date effectiveDate;
	/**
	 * The Begin, End and Day fields are kept apart from effectiveDate; nothing in this class
	 * checks that Begin precedes End or derives one from another.
	 */
	private Date effectiveDateBegin;
	private Date effectiveDateEnd;
	private int effectiveDateDay;
	// 消息过期日期
	private Date expiryDate;
	private Date expiryDateBegin;
	private Date expiryDateEnd;
	private int expiryDateDay;
	// 消息状态
	private byte status = 0;

	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int value) {
		this.messageId = value;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String value) {
		this.title = value;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String value) {
		this.content = value;
	}
	public byte getMessageType() {
		return messageType;
	}
	public void setMessageType(byte value) {
		this.messageType = value;
	}
	/**
	 * Setting null and then reading gives Utility.getDbMinDate(), so through this getter an unset
	 * date looks the same as one equal to that value.
	 */
	public Date getEffectiveDate() {
		return effectiveDate == null ? Utility.getDbMinDate() : effectiveDate;
	}
	public void setEffectiveDate(Date value) {
		this.effectiveDate = value;
	}
	public Date getEffectiveDateBegin() {
		return effectiveDateBegin == null ? Utility.getDbMinDate() : effectiveDateBegin;
	}
	public void setEffectiveDateBegin(Date value) {
		this.effectiveDateBegin = value;
	}
	public Date getEffectiveDateEnd() {
		return  effectiveDateEnd == null ? Utility.getDbMinDate() : effectiveDateEnd;
	}
	public void setEffectiveDateEnd(Date value) {
		this.effectiveDateEnd = value;
	}
	/**
	 * The Day counters are plain ints with no fallback, so they read 0 until set.
	 */
	public int getEffectiveDateDay() {
		return effectiveDateDay;
	}
	public void setEffectiveDateDay(int value) {
		this.effectiveDateDay = value;
	}
	public Date getExpiryDate() {
		return expiryDate == null ? Utility.getDbMinDate() : expiryDate;
	}
	public void setExpiryDate(Date value) {
		this.expiryDate = value;
	}
	public Date getExpiryDateBegin() {
		return expiryDateBegin == null ? Utility.getDbMinDate() : expiryDateBegin;
	}
	public void setExpiryDateBegin(Date value) {
		this.expiryDateBegin = value;
	}
	public Date getExpiryDateEnd() {
		return expiryDateEnd == null ? Utility.getDbMinDate() : expiryDateEnd;
	}
	public void setExpiryDateEnd(Date value) {
		this.expiryDateEnd = value;
	}
	public int getExpiryDateDay() {
		return expiryDateDay;
	}
	public void setExpiryDateDay(int value) {
		this.expiryDateDay = value;
	}
	/**
	 * Reads 0 unless setStatus has been called, since the field starts at 0.
	 */
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte value) {
		this.status = value;
	}
}
