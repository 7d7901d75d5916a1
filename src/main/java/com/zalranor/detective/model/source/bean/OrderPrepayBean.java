package com.zalranor.detective.model.source.bean;

/**
 * Body of asking a payment channel to prepay an order.
 */
public class OrderPrepayBean {
    private String channel;
    private String order_no;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
