package wh.promotion.model;

import java.io.Serializable;

// 子渠道: the id that the beans beside it read and write, and the name they show.
public class ChannelSub implements Serializable {
    private static final long serialVersionUID = 1L;

    private int channelSubId;
    public int getChannelSubId(){
        return this.channelSubId;
    }
    public void setChannelSubId(int value){
        this.channelSubId = value;
    }

    private String channelSubName;
    public String getChannelSubName(){
        return this.channelSubName;
    }
}
