/*
 * Serializable bean for one user's account balance, plus query-style fields: Begin/End date pairs
 * and year/month/day integers that nothing in the class derives from createDate. The user link can
 * be held either as a User object or as a bare id, and the object takes precedence in both the
 * getter and the setter. Every Date getter substitutes Utility.getDbMinDate() for null, so callers
 * get that value instead of null.
 */
package wh.member.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import uld.sdk.tools.Utility;

/**
 * 账户
 */
public class Account implements Serializable {
    /**
     * Fixed at 1, so changing it makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 0x1;

    private int accountId;
    private User user;
    /**
     * Read only while user is null, because getUserId and setUserId go through user whenever it is
     * set.
     */
    private int userId;
    private BigDecimal accountValue;
    private Date createDate;
    private Date createDateBegin;
    private Date createDateEnd;
    /**
     * These three ints default to 0 and are set only through their setters, never computed from
     * createDate.
     */
    private int createDateYear;
    private int createDateMonth;
    private int createDateDay;
    private Date modifyDate;
    private Date modifyDateBegin;
    private Date modifyDateEnd;
    /**
     * Defaults to 0 when no status has been assigned.
     */
    private byte status = 0;


    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int value) {
        this.accountId = value;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getUserId() {
        // With a User whose id is 7 and this field holding 3, this returns 7. After setUser(null),
        // it returns 3.
        return this.user != null ? this.user.getUserId() : this.userId;
    }

    /**
     * When a User is linked, the value is written into that shared User object and the local field
     * stays unchanged. If the User is later cleared, the old local id shows again.
     */
    public void setUserId(int value) {
        if (this.user != null)
            this.user.setUserId(value);
        else
            this.userId = value;
    }

    public String getUserName() {
        // With no linked User, this yields an empty string instead of null.
        return this.user != null ? this.user.getUserName() : "";
    }

    public BigDecimal getAccountValue() {
        return accountValue;
    }

    public void setAccountValue(BigDecimal value) {
        this.accountValue = value;
    }

    public Date getCreateDate() {
        // A null date comes back as the database minimum date, so an unset date cannot be told
        // apart from that minimum.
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
        return createDateEnd == null ? Utility.getDbMinDate() : createDateEnd;
    }

    public void setCreateDateEnd(Date value) {
        this.createDateEnd = value;
    }

    public int getCreateDateYear() {
        return createDateYear;
    }

    public void setCreateDateYear(int value) {
        this.createDateYear = value;
    }

    public int getCreateDateMonth() {
        return createDateMonth;
    }

    public void setCreateDateMonth(int value) {
        this.createDateMonth = value;
    }

    public int getCreateDateDay() {
        return createDateDay;
    }

    public void setCreateDateDay(int value) {
        this.createDateDay = value;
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
        return modifyDateEnd == null ? Utility.getDbMinDate() : modifyDateEnd;
    }

    public void setModifyDateEnd(Date value) {
        this.modifyDateEnd = value;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte value) {
        this.status = value;
    }
}
