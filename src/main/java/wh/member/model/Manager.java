package wh.member.model;

import java.io.Serializable;

// 管理员: the id that the beans beside it read and write.
public class Manager implements Serializable {
    private static final long serialVersionUID = 1L;

    private int managerId;
    public int getManagerId(){
        return this.managerId;
    }
    public void setManagerId(int value){
        this.managerId = value;
    }
}
