package com.zalranor.detective.model.source.response;

/**
 * The order made by a praise purchase.
 */
public class PraiseOrderResponse {
    private String order_no;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
