package wh.shop.model;

import java.io.Serializable;

// 城市: the id that the beans beside it read and write, and the name they show.
public class City implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cityId;
    public int getCityId(){
        return this.cityId;
    }
    public void setCityId(int value){
        this.cityId = value;
    }

    private String name;
    public String getName(){
        return this.name;
    }
}
