/*
 * Holds one channel interface record: an id, name, url, a byte type and status, plus a creation
 * date and separate begin and end dates. Channel and channel-sub ids are stored twice, as a plain
 * int and inside an optionally linked Channel or ChannelSub object. Whenever the object is linked,
 * the id getters and setters go through it instead of the plain field. Every date getter returns
 * Utility.getDbMinDate() in place of null, so readers never see a null date.
 */
package wh.promotion.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

// 渠道接口表 的摘要说明
public class ChannelInterface implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Primary key of the interface row; it defaults to 0 until set.
     */
    private int channelInterfaceId;
    public int getChannelInterfaceId(){
        return this.channelInterfaceId;
    }
    public void setChannelInterfaceId(int value){
        this.channelInterfaceId = value;
    }
    
    private int channelId;
    /**
     * Optional linked channel; when it is non-null it becomes the single source of the channel id.
     */
    private Channel channel;
    public Channel getChannel(){
        return this.channel;
    }
    public void setChannel(Channel value){
        this.channel = value;
    }
    /**
     * With channel set to an object holding id 7 and channelId holding 3, this returns 7; with
     * channel null it returns 3.
     */
    public int getChannelId(){
        return this.channel == null ? this.channelId : this.channel.getChannelId();
    }
    /**
     * Once a Channel is linked, the value is written into that object and the plain field keeps
     * its old value, which shows up again if channel is later set back to null.
     */
    public void setChannelId(int value){
        if(this.channel != null)
            this.channel.setChannelId(value);
        else
            this.channelId = value;
    }
    /**
     * Returns an empty string rather than null when no channel is linked.
     */
    public String getChannelName(){
        return this.channel == null ? "" : this.channel.getChannelName();
    }
    
    private int channelSubId;
    /**
     * Same pairing as channel: a linked ChannelSub overrides channelSubId for both reads and
     * writes.
     */
    private ChannelSub channelSub;
    public ChannelSub getChannelSub(){
        return this.channelSub;
    }
    public void setChannelSub(ChannelSub value){
        this.channelSub = value;
    }
    public int getChannelSubId(){
        return this.channelSub == null ? this.channelSubId : this.channelSub.getChannelSubId();
    }
    public void setChannelSubId(int value){
        if(this.channelSub != null)
            this.channelSub.setChannelSubId(value);
        else
            this.channelSubId = value;
    }
    /**
     * Returns an empty string rather than null when no sub-channel is linked.
     */
    public String getChannelSubName(){
        return this.channelSub == null ? "" : this.channelSub.getChannelSubName();
    }
    
    private String name;
    public String getName(){
        return this.name;
    }
    public void setName(String value){
        this.name = value;
    }
    
    private String url;
    public String getUrl(){
        return this.url;
    }
    public void setUrl(String value){
        this.url = value;
    }
    
    private byte cIType;
    public byte getCIType(){
        return this.cIType;
    }
    public void setCIType(byte value){
        this.cIType = value;
    }
    
    private Date createDate;
    public Date getCreateDate(){
        // A null createDate reads as Utility.getDbMinDate(), while the field itself stays null
        // until set.
        return this.createDate == null ? Utility.getDbMinDate() : this.createDate;
    }
    public void setCreateDate(Date value){
        this.createDate = value;
    }
    
    /**
     * The begin and end dates are stored separately from createDate, and nothing here checks that
     * begin comes before end.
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
    
    /**
     * Status starts at 0 and takes any byte value without checks.
     */
    private byte status = 0;
    public byte getStatus(){
        return this.status;
    }
    public void setStatus(byte value){
        this.status = value;
    }
}
