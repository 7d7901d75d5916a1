/*
 * Collects what a play-book purchase needs through setters and returns it unchanged from getters.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of buying a play book: which one, how (cate, order and pay type) and the coupon used.
 */
public class PlayBookDiamondPurchaseBean {
    private String id;
    /**
     * cate, order_type and pay_type are int codes that read 0 until set; this class checks no
     * combination of them.
     */
    private int cate;
    private int order_type;
    private int pay_type;
    /**
     * A string id that stays null when no setter call supplies a coupon.
     */
    private String coupon_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
