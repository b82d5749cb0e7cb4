package wh.member.model;

import java.io.Serializable;

// 用户: the id that the beans beside it read and write, and the name they show.
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;
    public int getUserId(){
        return this.userId;
    }
    public void setUserId(int value){
        this.userId = value;
    }

    private String userName;
    public String getUserName(){
        return this.userName;
    }
}
