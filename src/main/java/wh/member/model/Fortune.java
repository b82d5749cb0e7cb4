/*
 * Holds one lucky-point record as a serializable bean: its id, owning user, point value, type,
 * status, creation and modification dates, and begin/end date pairs for each of those two dates.
 * The user id lives in two places. When a User is attached, getUserId and setUserId go through it;
 * otherwise they use the local userId field. Every Date getter returns Utility.getDbMinDate() in
 * place of null, so callers never receive a null date.
 */
package wh.member.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

/*幸运点*/
public class Fortune implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int fortuneId;
    private User user;
    /**
     * Read and written only while user is null. An id stored here before setUser is called is
     * hidden from then on, because getUserId then reads the User's own id.
     */
    private int userId;
    private int fortuneValue;
    private byte fortuneType;
    private Date createDate;
    private Date createDateBegin;
    private Date createDateEnd;
    private Date modifyDate;
    private Date modifyDateBegin;
    private Date modifyDateEnd;
    private byte status = (byte) 0;
    
    /**
     * 幸运点id
     * @return
     */
    public int getFortuneId()
    {
        return fortuneId;
    }
    /**
     * 幸运点id
     * @param value
     */
    public void setFortuneId(int value)
    {
        this.fortuneId = value;
    }

    /**
     * 用户
     * @return
     */
    public User getUser()
    {
        return user;
    }
    /**
     * 用户
     * @param user
     */
    public void setUser(User user)
    {
        this.user = user;
    }
    /**
     * 用户id
     * @return
     */
    public int getUserId()
    {
        // With a User attached this returns that User's id and ignores userId. For example,
        // setUserId(5) followed by setUser(u) gives u's id, not 5.
        return (user != null) ? user.getUserId() : userId;
    }
    /**
     * 用户id
     * @param value
     */
    public void setUserId(int value)
    {
        if(user != null)
        {
            // Writes into the attached User object itself, so any other holder of that User sees
            // the new id. The local userId keeps its old value.
            user.setUserId(value);
        }
        else
        {
            this.userId = value;
        }
    }

    /**
     * 用户名称
     * @return
     */
    public String getUserName()
    {
        // Gives an empty string, not null, when no User is attached, so an unset user and a user
        // with an empty name read the same.
        return (user != null) ? user.getUserName() : "";
    }

    /**
     * 幸运点值
     * @return
     */
    public int getFortuneValue()
    {
        return fortuneValue;
    }
    /**
     * 幸运点值
     * @param value
     */
    public void setFortuneValue(int value)
    {
        this.fortuneValue = value;
    }

    /**
     * 幸运点类型
     * @return
     */
    public byte getFortuneType()
    {
        return fortuneType;
    }
    /**
     * 幸运点类型
     * @param value
     */
    public void setFortuneType(byte value)
    {
        this.fortuneType = value;
    }

    /**
     * 生成日期
     * @return
     */
    public Date getCreateDate()
    {
        // A null stored by setCreateDate cannot be read back. This getter substitutes the value
        // from Utility.getDbMinDate(), as do the other five date getters.
        return (createDate == null) ? Utility.getDbMinDate() : createDate;
    }
    /**
     * 生成日期
     * @param value
     */
    public void setCreateDate(Date value)
    {
        this.createDate = value;
    }
    /**
     * 生成日期(起)
     * @return
     */
    public Date getCreateDateBegin()
    {
        return (createDateBegin == null) ? Utility.getDbMinDate() : createDateBegin;
    }
    /**
     * 生成日期(起)
     * @param value
     */
    public void setCreateDateBegin(Date value)
    {
        this.createDateBegin = value;
    }

    /**
     * 生成日期(止)
     * @return
     */
    public Date getCreateDateEnd()
    {
        return (createDateEnd == null) ? Utility.getDbMinDate() : createDateEnd;
    }
    /**
     * 生成日期(止)
     * @param value
     */
    public void setCreateDateEnd(Date value)
    {
        this.createDateEnd = value;
    }

    /**
     * 修改日期
     * @return
     */
    public Date getModifyDate()
    {
        return (modifyDate == null) ? Utility.getDbMinDate() : modifyDate;
    }
    /**
     * 修改日期
     * @param value
     */
    public void setModifyDate(Date value)
    {
        this.modifyDate = value;
    }
    /**
     * 修改日期(起)
     * @return
     */
    public Date getModifyDateBegin()
    {
        return (modifyDateBegin == null) ? Utility.getDbMinDate() : modifyDateBegin;
    }
    /**
     * 修改日期(起)
     * @param value
     */
    public void setModifyDateBegin(Date value)
    {
        this.modifyDateBegin = value;
    }
    /**
     * 修改日期(止)
     * @return
     */
    public Date getModifyDateEnd()
    {
        return (modifyDateEnd == null) ? Utility.getDbMinDate() : modifyDateEnd;
    }
    /**
     * 修改日期(止)
     * @param value
     */
    public void setModifyDateEnd(Date value)
    {
        this.modifyDateEnd = value;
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
