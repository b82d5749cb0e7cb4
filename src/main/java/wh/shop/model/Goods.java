package wh.shop.model;

import java.io.Serializable;

// 商品: the id that the beans beside it read and write, and the name they show.
public class Goods implements Serializable {
    private static final long serialVersionUID = 1L;

    private int goodsId;
    public int getGoodsId(){
        return this.goodsId;
    }
    public void setGoodsId(int value){
        this.goodsId = value;
    }

    private String name;
    public String getName(){
        return this.name;
    }
}
