/*
 * Serializable bean for one account ledger entry: an amount, a use-type byte and a phone number,
 * tied to a user, an order, a server account and an account. Each of these four links follows the
 * same pattern. A related object, if set, supplies and receives the id; otherwise a plain int
 * field does. Date getters substitute Utility.getDbMinDate() for null. Begin/End pairs and
 * year/month/day ints are stored independently and are not derived from createDate.
 */
package wh.member.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.order.model.Order;
import wh.server.model.ServerAccount;

/**
 * 账户明细
 */
public class AccountDetail implements Serializable {
    /**
     * Fixed at 1, so changing it makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 0x1;

    private int accountDetailId;
    private User user;
    private int userId;
    private Order order;
    /**
     * Consulted only while order is null, because getOrderId and setOrderId defer to the Order
     * object whenever it is present.
     */
    private int orderId;
    private ServerAccount serverAccount;
    private int serverAccountId;
    private Account account;
    /**
     * Consulted only while account is null, for the same reason as the other plain id fields.
     */
    private int accountId;
    private BigDecimal accountValue;
    /**
     * Kept as a raw byte. AccountDetailEnum.UseType.parse maps it back, turning any byte other
     * than 1 or 2 into 使用类型.
     */
    private byte useType;
    private String mobilePhone;
    private Date createDate;
    private Date createDateBegin;
    private Date createDateEnd;

    private int createDateYear;
    private int createDateMonth;
    private int createDateDay;

    private Date modifyDate;
    private Date modifyDateBegin;
    private Date modifyDateEnd;
    /**
     * Defaults to 0, which AccountDetailEnum.AccountDetailStatus.parse maps to 状态.
     */
    private byte status = 0;

    public int getAccountDetailId() {
        return accountDetailId;
    }

    public void setAccountDetailId(int value) {
        this.accountDetailId = value;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getUserId() {
        // The linked User wins over the local field, and the local field is used only when user is
        // null.
        return this.user != null ? this.user.getUserId() : this.userId;
    }

    public void setUserId(int value) {
        // With a User linked, this mutates that shared object, so any other holder of the same
        // User sees the new id too.
        if (this.user != null)
            this.user.setUserId(value);
        else
            this.userId = value;
    }

    public String getUserName() {
        // Returns an empty string instead of null when no User is linked.
        return this.user != null ? this.user.getUserName() : "";
    }

    public ServerAccount getServerAccount() {
        return this.serverAccount;
    }

    public void setServerAccount(ServerAccount serverAccount) {
        this.serverAccount = serverAccount;
    }

    public int getServerAccountId() {
        // Example: a ServerAccount whose id is 9 alongside a stored field of 4 gives 9, and
        // without the object it gives 4.
        return this.serverAccount != null ? this.serverAccount.getServerAccountId() : this.serverAccountId;
    }

    public void setServerAccountId(int value) {
        // The id goes into the ServerAccount object when one is present, leaving the local field
        // stale.
        if (this.serverAccount != null)
            this.serverAccount.setServerAccountId(value);
        else
            this.serverAccountId = value;
    }

    public Order getOrder() {
        return this.order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getOrderId() {
        // An Order whose id is 12 with orderId field 5 yields 12. After setOrder(null), the same
        // call yields 5.
        return this.order != null ? this.order.getOrderId() : this.orderId;
    }

    public void setOrderId(int value) {
        // Writes into the linked Order when present. The local field is updated only when no Order
        // is set.
        if (this.order != null)
            this.order.setOrderId(value);
        else
            this.orderId = value;
    }

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public int getAccountId() {
        return this.account != null ? this.account.getAccountId() : this.accountId;
    }

    public void setAccountId(int value) {
        // Same precedence as the other link setters: the Account object receives the id if set,
        // otherwise the local field does.
        if (this.account != null)
            this.account.setAccountId(value);
        else
            this.accountId = value;
    }

    public BigDecimal getAccountValue() {
        return accountValue;
    }

    public void setAccountValue(BigDecimal value) {
        this.accountValue = value;
    }

    public byte getUseType() {
        return useType;
    }

    public void setUseType(byte value) {
        this.useType = value;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String value) {
        this.mobilePhone = value;
    }

    public Date getCreateDate() {
        // A null createDate is reported as the database minimum date rather than null.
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
