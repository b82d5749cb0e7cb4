package wh.game.model;

import java.io.Serializable;

// 游戏: the id that the beans beside it read and write, and the name they show.
public class Game implements Serializable {
    private static final long serialVersionUID = 1L;

    private int gameId;
    public int getGameId(){
        return this.gameId;
    }
    public void setGameId(int value){
        this.gameId = value;
    }

    private String gameName;
    public String getGameName(){
        return this.gameName;
    }
}
