/*
 * Holds a category record as a Serializable bean: an owning Manager, a name, an int level, a
 * creation date with Begin/End bounds and a status byte. managerId follows the same rule as the
 * ids in AccessedGameDetail. While a Manager is attached, its id is read and written through it;
 * otherwise the plain int field is used.
 */
package wh.server.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.member.model.Manager;

public class SACategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private int sACategoryId;

	public int getSACategoryId() {
		return this.sACategoryId;
	}
	public void setSACategoryId(int value) {
		this.sACategoryId = value;
	}

	private Manager manager;

	public Manager getManager() {
		return this.manager;
	}
	public void setManager(Manager value) {
		this.manager = value;
	}
	private int managerId;	
	public int getManagerId() {
		return manager!=null ? manager.getManagerId() : managerId;
	}
	public void setManagerId(int value) {
		// Changes the attached Manager instance itself when one is present, so the new id shows up
		// wherever that Manager is shared.
		if(manager!=null) {
			manager.setManagerId(value);
		}else {
			managerId = value;
		}
		
	}
	
	private String sACategoryName;

	public String getSACategoryName() {
		return this.sACategoryName;
	}
	public void setSACategoryName(String value) {
		this.sACategoryName = value;
	}
	
	private int level;

	public int getLevel() {
		return this.level;
	}
	public void setLevel(int value) {
		this.level = value;
	}
	
	private Date createDate;
	public Date getCreateDate() {
		// A null date becomes Utility.getDbMinDate(); the Begin and End getters below apply the
		// same substitution.
		return this.createDate==null ? Utility.getDbMinDate() : this.createDate;
	}
	public void setCreateDate(Date value) {
		this.createDate = value;
		
	}

	private Date createDateBegin;

	public Date getCreateDateBegin() {
		return this.createDateBegin==null ? Utility.getDbMinDate(): this.createDateBegin ;
	}

	public void setCreateDateBegin(Date value) {
		this.createDateBegin = value;
	}

	private Date createDateEnd;

	public Date getCreateDateEnd() {
		return this.createDateEnd==null ? Utility.getDbMinDate(): this.createDateEnd ;
	}

	public void setCreateDateEnd(Date value) {
		this.createDateEnd = value;
	}
		
	//状态
	private byte status = 0;
	
	public byte getStatus(){
		return this.status;
	}
	
	public void setStatus(byte value){
		status = value;
	}
	
}
