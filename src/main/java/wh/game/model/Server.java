package wh.game.model;

import java.io.Serializable;

// 游戏服务器: the id that the beans beside it read and write, and the name they show.
public class Server implements Serializable {
    private static final long serialVersionUID = 1L;

    private int serverId;
    public int getServerId(){
        return this.serverId;
    }
    public void setServerId(int value){
        this.serverId = value;
    }

    private String serverName;
    public String getServerName(){
        return this.serverName;
    }
}
