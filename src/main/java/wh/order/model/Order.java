package wh.order.model;

import java.io.Serializable;

// 订单: the id that the beans beside it read and write.
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    private int orderId;
    public int getOrderId(){
        return this.orderId;
    }
    public void setOrderId(int value){
        this.orderId = value;
    }
}
