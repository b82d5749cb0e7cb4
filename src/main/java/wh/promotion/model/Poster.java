package wh.promotion.model;

import java.io.Serializable;

// 海报: the id that the beans beside it read and write, and the name they show.
public class Poster implements Serializable {
    private static final long serialVersionUID = 1L;

    private int posterId;
    public int getPosterId(){
        return this.posterId;
    }
    public void setPosterId(int value){
        this.posterId = value;
    }

    private String name;
    public String getName(){
        return this.name;
    }
}
