/*
 * Serializable bean for a content category: id, name, description, parent id, parent id list,
 * level, four spare string fields and record dates. The manager id is shared with an optional
 * Manager: while one is attached, getManagerId and setManagerId read and write through it and the
 * local managerId field is bypassed. Each Date getter returns Utility.getDbMinDate() in place of a
 * null field, including the Begin and End variants.
 */
package wh.content.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.member.model.Manager;

/** 
 * 内容类别MODEL
 */
public class Category implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 类别ID
	 */
	private int categoryId;
	
	/** 
	 * 获得类别ID
	 * @return 类别ID
	 */
	public int getCategoryId()
	{
		return categoryId;
	}
	/**
	 * 设置类别ID
	 */
	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}
	
	/**
	 * 管理员
	 */
	private Manager manager;
	/**
	 * 获得管理员
	 * @return 管理员
	 */
	public Manager getManager()
	{
		return manager;
	}
	/**
	 * Attaching a Manager does not copy the stored managerId into it; from then on the Manager's
	 * own id is what getManagerId reports.
	 */
	public void setManager(Manager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * 管理员ID
	 */
	private int managerId;
	/**
	 * 获得管理员ID
	 * @return 管理员ID
	 */
	public int getManagerId()
	{
		return null != manager ? manager.getManagerId() : managerId;
	}
	/**
	 * 设置管理员ID
	 */
	public void setManagerId(int managerId)
	{
		// With a Manager attached the new id is written into that shared object, so every holder
		// of the same Manager sees it, and the local field keeps its old value.
		if(null != manager){
			manager.setManagerId(managerId);
		}else{
			// Only used while no Manager is attached; detaching later by setManager(null) makes
			// this value visible again.
			this.managerId = managerId;
		}
	}
	
	/**
	 * 名称
	 */
	private String categoryName;
	
	/**
	 * 获得名称
	 * @return 名称
	 */
	public String getCategoryName()
	{
		return categoryName;
	}
	/**
	 * 设置名称
	 */
	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}
	
	/**
	 * 描述
	 */
	private String categoryDescription;
	
	/**
	 * 获得描述
	 * @return 描述
	 */
	public String getCategoryDescription()
	{
		return categoryDescription;
	}
	/**
	 * 设置描述
	 */
	public void setCategoryDescription(String categoryDescription)
	{
		this.categoryDescription = categoryDescription;
	}
	
	/**
	 * 字段9
	 */
	private String field9;
	
	/**
	 * 获得字段9
	 * @return 字段9
	 */
	public String getField9()
	{
		return field9;
	}
	/**
	 * 设置字段9
	 */
	public void setField9(String field9)
	{
		this.field9 = field9;
	}
	
	/**
	 * 字段10
	 */
	private String field10;
	
	/**
	 * 获得字段10
	 * @return 字段10
	 */
	public String getField10()
	{
		return field10;
	}
	/**
	 * 设置字段10
	 */
	public void setField10(String field10)
	{
		this.field10 = field10;
	}
	
	
	/**
	 * 字段11
	 */
	private String field11;
	
	/**
	 * 获得字段11
	 * @return 字段11
	 */
	public String getField11()
	{
		return field11;
	}
	/**
	 * 设置字段11
	 */
	public void setField11(String field11)
	{
		this.field11 = field11;
	}
	
	/**
	 * 字段12
	 */
	private String field12;
	
	/**
	 * 获得字段12
	 * @return 字段12
	 */
	public String getField12()
	{
		return field12;
	}
	/**
	 * 设置字段12
	 */
	public void setField12(String field12)
	{
		this.field12 = field12;
	}
	
	/**
	 * 父级
	 */
	private int parentId;
	
	/**
	 * 获得父级
	 * @return 父级
	 */
	public int getParentId()
	{
		return parentId;
	}
	/**
	 * 设置父级
	 */
	public void setParentId(int parentId)
	{
		// Stored as given; nothing here checks it against categoryId or keeps parentIdList and
		// level in step with it.
		this.parentId = parentId;
	}
	
	/**
	 * 父级集合
	 */
	private String parentIdList;
	
	/**
	 * 获得父级集合
	 * @return 父级集合
	 */
	public String getParentIdList()
	{
		return parentIdList;
	}
	/**
	 * 设置父级集合
	 */
	public void setParentIdList(String parentIdList)
	{
		// Kept as one string; no parsing or validation happens here.
		this.parentIdList = parentIdList;
	}
	
	/**
	 * 父级LEVEL
	 */
	private int level;
	
	/**
	 * 获得父级LEVEL
	 * @return 父级LEVEL
	 */
	public int getLevel()
	{
		return level;
	}
	/**
	 * 设置父级LEVEL
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	/**
	 * 记录添加时间
	 */
	private Date createDate;	
	/**
	 * 获得记录添加时间
	 * @return 记录添加时间，未设置时为数据库最小时间
	 */
	public Date getCreateDate()
	{
		// The fallback is computed on each call and never stored, so createDate stays null until
		// set.
		return null == createDate ? Utility.getDbMinDate() : createDate;
	}
	/**
	 * 设置记录添加时间
	 */
	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}
	
	
	/**
	 * 记录添加开始时间
	 */
	private Date createDateBegin;
	/**
	 * 获得记录添加开始时间
	 * @return 记录添加开始时间
	 */
	public Date getCreateDateBegin()
	{
		// Begin variant: a null field also falls back to Utility.getDbMinDate(), not to null.
		return null == createDateBegin ? Utility.getDbMinDate() : createDateBegin;
	}
	/**
	 * 设置记录添加开始时间
	 */
	public void setCreateDateBegin(Date createDateBegin)
	{
		this.createDateBegin = createDateBegin;
	}
	
	/**
	 * 记录添加结束时间
	 */
	private Date createDateEnd;
	/**
	 * 获得记录添加结束时间
	 * @return 记录添加结束时间
	 */
	public Date getCreateDateEnd()
	{
		// An unset end bound also comes back as Utility.getDbMinDate(), the same fallback as the
		// begin bound.
		return null == createDateEnd ? Utility.getDbMinDate() : createDateEnd;
	}
	/**
	 * 设置记录添加结束时间
	 */
	public void setCreateDateEnd(Date createDateEnd)
	{
		this.createDateEnd = createDateEnd;
	}
	
	/**
	 * 记录修改时间
	 */
	private Date modifyDate;	
	/**
	 * 获得记录修改时间
	 * @return 记录修改时间，未设置时为数据库最小时间
	 */
	public Date getModifyDate()
	{
		// Null-safe like the other date getters; setModifyDate(null) restores the fallback.
		return null == modifyDate ? Utility.getDbMinDate() : modifyDate;
	}
	/**
	 * 设置记录修改时间
	 */
	public void setModifyDate(Date modifyDate)
	{
		this.modifyDate = modifyDate;
	}
	
	
	/**
	 * 记录修改开始时间
	 */
	private Date modifyDateBegin;
	/**
	 * 获得记录修改开始时间
	 * @return 记录修改开始时间
	 */
	public Date getModifyDateBegin()
	{
		return null == modifyDateBegin ? Utility.getDbMinDate() : modifyDateBegin;
	}
	/**
	 * 设置记录修改开始时间
	 */
	public void setModifyDateBegin(Date modifyDateBegin)
	{
		this.modifyDateBegin = modifyDateBegin;
	}
	
	/**
	 * 记录修改结束时间
	 */
	private Date modifyDateEnd;
	/**
	 * 获得记录修改结束时间
	 * @return 记录修改结束时间
	 */
	public Date getModifyDateEnd()
	{
		return null == modifyDateEnd ? Utility.getDbMinDate() : modifyDateEnd;
	}
	/**
	 * 设置记录修改结束时间
	 */
	public void setModifyDateEnd(Date modifyDateEnd)
	{
		this.modifyDateEnd = modifyDateEnd;
	}
	
	
	
}
