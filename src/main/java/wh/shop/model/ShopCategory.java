package wh.shop.model;

import java.io.Serializable;

// 商城栏目: the id that the beans beside it read and write.
public class ShopCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private int shopCategoryId;
    public int getShopCategoryId(){
        return this.shopCategoryId;
    }
    public void setShopCategoryId(int value){
        this.shopCategoryId = value;
    }
}
