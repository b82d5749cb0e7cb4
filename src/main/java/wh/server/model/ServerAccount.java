package wh.server.model;

import java.io.Serializable;

// 服务器账号: the id that the beans beside it read and write.
public class ServerAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private int serverAccountId;
    public int getServerAccountId(){
        return this.serverAccountId;
    }
    public void setServerAccountId(int value){
        this.serverAccountId = value;
    }
}
