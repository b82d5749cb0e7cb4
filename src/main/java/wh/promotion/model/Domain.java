package wh.promotion.model;

import java.io.Serializable;

// 域名: the id that the beans beside it read and write, and the name they show.
public class Domain implements Serializable {
    private static final long serialVersionUID = 1L;

    private int domainId;
    public int getDomainId(){
        return this.domainId;
    }
    public void setDomainId(int value){
        this.domainId = value;
    }

    private String name;
    public String getName(){
        return this.name;
    }
}
