/*
 * Holds one mobile device record: an id, a name, OS and OS model strings, a phone number, brand,
 * product and a remark. It also keeps creation and modification dates, each with separate begin
 * and end dates. Every date getter replaces null with Utility.getDbMinDate(), so readers always
 * get a Date object. The string getters pass null through unchanged. Setters store values with no
 * checks.
 */
package wh.promotion.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

// 手机设备信息
public class MobileDevice implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Primary key; it defaults to 0 until set.
     */
    private int mobileDeviceId;
    public int getMobileDeviceId(){
        return this.mobileDeviceId;
    }
    public void setMobileDeviceId(int value){
        this.mobileDeviceId = value;
    }
    
    private String mobileDeviceName;
    public String getMobileDeviceName(){
        return this.mobileDeviceName;
    }
    public void setMobileDeviceName(String value){
        this.mobileDeviceName = value;
    }
    
    /**
     * The accessors are named getOS and setOS rather than following the field name os, so code
     * that reflects on property names sees OS.
     */
    private String os;
    public String getOS(){
        return this.os;
    }
    public void setOS(String value){
        this.os = value;
    }
    
    /**
     * Paired with getOSModel and setOSModel, using the capitalised OS prefix in the same way.
     */
    private String oSModel;
    public String getOSModel(){
        return this.oSModel;
    }
    public void setOSModel(String value){
        this.oSModel = value;
    }
    
    /**
     * Stored as a free-form string with no format check.
     */
    private String mobilePhone;
    public String getMobilePhone(){
        return this.mobilePhone;
    }
    public void setMobilePhone(String value){
        this.mobilePhone = value;
    }
    
    private String deviceBrand;
    public String getDeviceBrand(){
        return this.deviceBrand;
    }
    public void setDeviceBrand(String value){
        this.deviceBrand = value;
    }
    
    private String deviceProduct;
    public String getDeviceProduct(){
        return this.deviceProduct;
    }
    public void setDeviceProduct(String value){
        this.deviceProduct = value;
    }
    
    private String remark;
    public String getRemark(){
        return this.remark;
    }
    public void setRemark(String value){
        this.remark = value;
    }
    
    private Date createDate;
    public Date getCreateDate(){
        // A null createDate reads as Utility.getDbMinDate(), while the field itself stays null.
        return this.createDate == null ? Utility.getDbMinDate() : this.createDate;
    }
    public void setCreateDate(Date value){
        this.createDate = value;
    }
    
    /**
     * The begin and end dates are independent of createDate, and no ordering between them is
     * enforced.
     */
    private Date createDateBegin;
    public Date getCreateDateBegin(){
        return this.createDateBegin == null ? Utility.getDbMinDate() : this.createDateBegin;
    }
    public void setCreateDateBegin(Date value){
        this.createDateBegin = value;
    }
    
    private Date createDateEnd;
    public Date getCreateDateEnd(){
        return this.createDateEnd == null ? Utility.getDbMinDate() : this.createDateEnd;
    }
    public void setCreateDateEnd(Date value){
        this.createDateEnd = value;
    }
    
    private Date modifyDate;
    public Date getModifyDate(){
        // The same null fallback applies, so an unset modifyDate cannot be told apart from one set
        // to the database minimum date.
        return this.modifyDate == null ? Utility.getDbMinDate() : this.modifyDate;
    }
    public void setModifyDate(Date value){
        this.modifyDate = value;
    }
    
    /**
     * These apply the same null substitution as the other date getters.
     */
    private Date modifyDateBegin;
    public Date getModifyDateBegin(){
        return this.modifyDateBegin == null ? Utility.getDbMinDate() : this.modifyDateBegin;
    }
    public void setModifyDateBegin(Date value){
        this.modifyDateBegin = value;
    }
    private Date modifyDateEnd;
    /**
     * An unset end date also reads as the minimum date, not as an open upper bound.
     */
    public Date getModifyDateEnd(){
        return this.modifyDateEnd == null ? Utility.getDbMinDate() : this.modifyDateEnd;
    }
    public void setModifyDateEnd(Date value){
        this.modifyDateEnd = value;
    }
}
