/*
 * Holds one manager login record as a serializable bean. It carries the manager, access and leave
 * times with begin/end pairs for each, separate year, month and day numbers for the access date,
 * online duration and type, source IP, and status. The manager id is stored in an attached Manager
 * when one is set and in the local managerId field otherwise; getManagerId and setManagerId choose
 * the same way. Every Date getter returns Utility.getDbMinDate() in place of null, while sourceIP
 * is returned as stored and can be null.
 */
package wh.member.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

public class ManagerLog implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int managerLogId;
    private Manager manager;
    /**
     * Used only while manager is null. After setManager, getManagerId reads the Manager's id and
     * this value is hidden.
     */
    private int managerId;
    private Date accessedDate;
    private Date accessedDateBegin;
    private Date accessedDateEnd;
    /**
     * Year, month and day are set independently. Nothing in this class derives them from
     * accessedDate or keeps them in step with it when setAccessedDate is called.
     */
    private int accessedDateYear;
    private int accessedDateMonth;
    private int accessedDateDay;
    private Date leaveDate;
    private Date leaveDateBegin;
    private Date leaveDateEnd;
    /**
     * Stored as given. This class does not compute it from accessedDate and leaveDate, and it
     * fixes no unit.
     */
    private int onLineDuration;
    private byte onLineType;
    private String sourceIP;
    /**
     * Defaults to 0 until setStatus is called.
     */
    private byte status = (byte) 0;

    /**
     * 管理员登录记录ID
     * @return
     */
    public int getManagerLogId()
    {
        return managerLogId;
    }
    /**
     * 管理员登录记录ID
     * @param value
     */
    public void setManagerLogId(int value)
    {
        this.managerLogId = value;
    }

    /**
     * 管理员
     * @return
     */
    public Manager getManager()
    {
        return manager;
    }
    /**
     * 管理员
     * @param manager
     */
    public void setManager(Manager manager)
    {
        this.manager = manager;
    }
    /**
     * 管理员ID
     * @return
     */
    public int getManagerId()
    {
        // With a Manager attached, this returns that Manager's id even if setManagerId was called
        // before setManager.
        return (manager != null) ? manager.getManagerId() : managerId;
    }
    /**
     * 管理员ID
     * @param value
     */
    public void setManagerId(int value)
    {
        if(manager != null)
        {
            // Changes the attached Manager object, which is visible to every holder of it. The
            // local managerId is left as it was.
            manager.setManagerId(value);
        }
        else
        {
            this.managerId = value;
        }
    }

    /**
     * 访问日期
     * @return
     */
    public Date getAccessedDate()
    {
        // Substitutes the value from Utility.getDbMinDate() for null, so a null set through
        // setAccessedDate reads back as that value.
        return (accessedDate == null) ? Utility.getDbMinDate() : accessedDate;
    }
    /**
     * 访问日期
     * @param value
     */
    public void setAccessedDate(Date value)
    {
        this.accessedDate = value;
    }
    /**
     * 访问日期(起)
     * @return
     */
    public Date getAccessedDateBegin()
    {
        return (accessedDateBegin == null) ? Utility.getDbMinDate() : accessedDateBegin;
    }
    /**
     * 访问日期(起)
     * @param value
     */
    public void setAccessedDateBegin(Date value)
    {
        this.accessedDateBegin = value;
    }
    /**
     * 访问日期(止)
     * @return
     */
    public Date getAccessedDateEnd()
    {
        return (accessedDateEnd == null) ? Utility.getDbMinDate() : accessedDateEnd;
    }
    /**
     * 访问日期(止)
     * @param value
     */
    public void setAccessedDateEnd(Date value)
    {
        this.accessedDateEnd = value;
    }

    /**
     * 登录访问年份
     * @return
     */
    public int getAccessedDateYear()
    {
        return accessedDateYear;
    }
    /**
     * 登录访问年份
     * @param value
     */
    public void setAccessedDateYear(int value)
    {
        this.accessedDateYear = value;
    }
    /**
     * 登录访问月份
     * @return
     */
    public int getAccessedDateMonth()
    {
        return accessedDateMonth;
    }
    /**
     * 登录访问月份
     * @param value
     */
    public void setAccessedDateMonth(int value)
    {
        this.accessedDateMonth = value;
    }
    /**
     * 登录访问日期
     * @return
     */
    public int getAccessedDateDay()
    {
        return accessedDateDay;
    }
    /**
     * 登录访问日期
     * @param value
     */
    public void setAccessedDateDay(int value)
    {
        this.accessedDateDay = value;
    }

    /**
     * 离开时间
     * @return
     */
    public Date getLeaveDate()
    {
        return (leaveDate == null) ? Utility.getDbMinDate() : leaveDate;
    }
    /**
     * 离开时间
     * @param value
     */
    public void setLeaveDate(Date value)
    {
        this.leaveDate = value;
    }
    /**
     * 离开时间(起)
     * @return
     */
    public Date getLeaveDateBegin()
    {
        return (leaveDateBegin == null) ? Utility.getDbMinDate() : leaveDateBegin;
    }
    /**
     * 离开时间(起)
     * @param value
     */
    public void setLeaveDateBegin(Date value)
    {
        this.leaveDateBegin = value;
    }
    /**
     * 离开时间(止)
     * @return
     */
    public Date getLeaveDateEnd()
    {
        return (leaveDateEnd == null) ? Utility.getDbMinDate() : leaveDateEnd;
    }
    /**
     * 离开时间(止)
     * @param value
     */
    public void setLeaveDateEnd(Date value)
    {
        this.leaveDateEnd = value;
    }

    /**
     * 在线时长
     * @return
     */
    public int getOnLineDuration()
    {
        return onLineDuration;
    }
    /**
     * 在线时长
     * @param value
     */
    public void setOnLineDuration(int value)
    {
        this.onLineDuration = value;
    }

    /**
     * 在线类型
     * @return
     */
    public byte getOnLineType()
    {
        return onLineType;
    }
    /**
     * 在线类型
     * @param value
     */
    public void setOnLineType(byte value)
    {
        this.onLineType = value;
    }

    /**
     * 来源IP
     * @return
     */
    public String getSourceIP()
    {
        // Unlike the date getters, this has no fallback and returns null until setSourceIP is
        // given a value.
        return sourceIP;
    }
    /**
     * 来源IP
     * @param value
     */
    public void setSourceIP(String value)
    {
        this.sourceIP = value;
    }

    /**
     * 状态
     * @return
     */
    public byte getStatus()
    {
        return status;
    }
    /**
     * 状态
     * @param value
     */
    public void setStatus(byte value)
    {
        this.status = value;
    }

}
