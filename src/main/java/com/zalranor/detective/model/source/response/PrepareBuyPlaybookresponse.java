package com.zalranor.detective.model.source.response;

/**
 * What buying a play book will cost: the price, a coupon and a VIP ticket if the user has them.
 */
public class PrepareBuyPlaybookresponse {
    private String msg;
    private int cost;
    private int coupon_value;
    private int vip_ticket;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getCoupon_value() {
        return coupon_value;
    }

    public void setCoupon_value(int coupon_value) {
        this.coupon_value = coupon_value;
    }

    public int getVip_ticket() {
        return vip_ticket;
    }

    public void setVip_ticket(int vip_ticket) {
        this.vip_ticket = vip_ticket;
    }
}
