package wh.server.model;

import java.io.Serializable;

// 玩过的游戏: the id that the beans beside it read and write.
public class AccessedGame implements Serializable {
    private static final long serialVersionUID = 1L;

    private int accessedGameId;
    public int getAccessedGameId(){
        return this.accessedGameId;
    }
    public void setAccessedGameId(int value){
        this.accessedGameId = value;
    }
}
