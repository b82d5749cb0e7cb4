package wh.shop.model;

import java.io.Serializable;

// 商品订单: the id that the beans beside it read and write.
public class GoodsOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private int goodsOrderId;
    public int getGoodsOrderId(){
        return this.goodsOrderId;
    }
    public void setGoodsOrderId(int value){
        this.goodsOrderId = value;
    }
}
