/*
 * Holds a province as a serializable bean with an id, a name, a spellName string and a creation
 * date, plus a begin/end date pair. OrderAddress reads its id and name through its province link
 * and writes its id through setProvinceId.
 */
package wh.shop.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

public class Province implements Serializable {

	private static final long serialVersionUID = 1L;
	private int provinceId;
	private String name;
	private String spellName;
	private Date createDate;
	
	private Date createDateBegin;
	private Date createDateEnd;
	
	
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSpellName() {
		return spellName;
	}
	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}
	
	public Date getCreateDate() {
		// Reports Utility.getDbMinDate() while createDate is unset; the stored field stays null.
		return (this.createDate == null ? Utility.getDbMinDate() : this.createDate);
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	/**
	 * Begin and end get the same substitution, so when neither is set both return the same value
	 * from Utility.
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
}
