package wh.promotion.model;

import java.io.Serializable;

// 渠道: the id that the beans beside it read and write, and the name they show.
public class Channel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int channelId;
    public int getChannelId(){
        return this.channelId;
    }
    public void setChannelId(int value){
        this.channelId = value;
    }

    private String channelName;
    public String getChannelName(){
        return this.channelName;
    }
}
