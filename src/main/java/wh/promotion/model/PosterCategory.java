/*
 * Holds one poster category record: an id, a name, a code, a status byte, and creation and
 * modification dates, each with separate begin and end dates. Every date getter returns
 * Utility.getDbMinDate() when its field is null. Setters store whatever they receive without
 * validation.
 */
package wh.promotion.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

// 海报分类 的摘要说明
public class PosterCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Primary key; it defaults to 0 until set.
     */
    private int posterCategoryId;
    public int getPosterCategoryId(){
        return this.posterCategoryId;
    }
    public void setPosterCategoryId(int value){
        this.posterCategoryId = value;
    }
    
    private String name;
    public String getName(){
        return this.name;
    }
    public void setName(String value){
        this.name = value;
    }
    
    /**
     * The code is a free-form string; nothing here enforces uniqueness or format.
     */
    private String code;
    public String getCode(){
        return this.code;
    }
    public void setCode(String value){
        this.code = value;
    }
    
    private Date createDate;
    public Date getCreateDate(){
        // A null createDate reads as Utility.getDbMinDate(), and the field itself stays null.
        return this.createDate == null ? Utility.getDbMinDate() : this.createDate;
    }
    public void setCreateDate(Date value){
        this.createDate = value;
    }
    
    /**
     * The begin and end dates are stored apart from createDate, and no ordering between them is
     * checked.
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
        // The same null fallback applies, so an unset modifyDate reads the same as one set to the
        // minimum date.
        return this.modifyDate == null ? Utility.getDbMinDate() : this.modifyDate;
    }
    public void setModifyDate(Date value){
        this.modifyDate = value;
    }
    
    private Date modifyDateBegin;
    public Date getModifyDateBegin(){
        return this.modifyDateBegin == null ? Utility.getDbMinDate() : this.modifyDateBegin;
    }
    public void setModifyDateBegin(Date value){
        this.modifyDateBegin = value;
    }
    private Date modifyDateEnd;
    public Date getModifyDateEnd(){
        return this.modifyDateEnd == null ? Utility.getDbMinDate() : this.modifyDateEnd;
    }
    public void setModifyDateEnd(Date value){
        this.modifyDateEnd = value;
    }
    
    /**
     * Status starts at 0 and accepts any byte.
     */
    private byte status = 0;
    public byte getStatus(){
        return this.status;
    }
    public void setStatus(byte value){
        this.status = value;
    }
}
