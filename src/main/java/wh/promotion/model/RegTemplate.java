package wh.promotion.model;

import java.io.Serializable;

// 注册模板: the id that the beans beside it read and write, and the name they show.
public class RegTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private int regTemplateId;
    public int getRegTemplateId(){
        return this.regTemplateId;
    }
    public void setRegTemplateId(int value){
        this.regTemplateId = value;
    }

    private String name;
    public String getName(){
        return this.name;
    }
}
