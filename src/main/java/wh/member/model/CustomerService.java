/*
 * Serializable bean pairing a Manager with a User for a validity window: effective and expiry
 * dates, their Begin/End pairs, an enable byte and a status byte. Manager and User links each
 * prefer the object over the bare id, on read and on write. Every Date getter turns null into
 * Utility.getDbMinDate().
 */
package wh.member.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

/**
 * 客服
 */
public class CustomerService implements Serializable {
    /**
     * Fixed at 1, so changing it makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 0x1;

    private int customerServiceId;
    private Manager manager;
    /**
     * Used only while manager is null, because the id accessors defer to the Manager object
     * otherwise.
     */
    private int managerId;
    private User user;
    private int userId;
    private Date effectiveDate;
    private Date effectiveDateBegin;
    private Date effectiveDateEnd;
    private Date expiryDate;
    private Date expiryDateBegin;
    private Date expiryDateEnd;
    /**
     * Raw byte that CustomerServiceEnum.EnableType.parse can map, with unknown bytes becoming
     * 启用状态.
     */
    private byte enableType;
    /**
     * Defaults to 0, which CustomerServiceEnum.CustomerServiceStatus.parse maps to 状态.
     */
    private byte status = 0;

    public int getCustomerServiceId() {
        return customerServiceId;
    }

    public void setCustomerServiceId(int value) {
        this.customerServiceId = value;
    }

    public Manager getManager() {
        return this.manager;
    }

    public void setManager(Manager manager) {
        this.manager = manager;
    }

    public int getManagerId() {
        // A Manager whose id is 6, with the field holding 2, gives 6. Without the Manager, the
        // same call gives 2.
        return this.manager != null ? this.manager.getManagerId() : this.managerId;
    }

    public void setManagerId(int value) {
        // When a Manager is linked, the new id lands in that shared object and the local field
        // keeps its old value.
        if (this.manager != null)
            this.manager.setManagerId(value);
        else
            this.managerId = value;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getUserId() {
        return this.user != null ? this.user.getUserId() : this.userId;
    }

    public void setUserId(int value) {
        // Same precedence as setManagerId: the linked User gets the id, otherwise the local field
        // does.
        if (this.user != null)
            this.user.setUserId(value);
        else
            this.userId = value;
    }

    public String getUserName() {
        // Returns an empty string instead of null when no User is linked.
        return this.user != null ? this.user.getUserName() : "";
    }

    public Date getEffectiveDate() {
        // A missing effective date is reported as the database minimum date.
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
        return effectiveDateEnd == null ? Utility.getDbMinDate() : effectiveDateEnd;
    }

    public void setEffectiveDateEnd(Date value) {
        this.effectiveDateEnd = value;
    }

    public Date getExpiryDate() {
        // A missing expiry date is also reported as the database minimum date, so an unset expiry
        // cannot be told apart from that date.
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

    public byte getEnableType() {
        return enableType;
    }

    public void setEnableType(byte value) {
        this.enableType = value;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte value) {
        this.status = value;
    }

}
