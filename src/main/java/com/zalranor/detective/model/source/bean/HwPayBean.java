package com.zalranor.detective.model.source.bean;

/**
 * Body of confirming a store purchase with its purchase token.
 */
public class HwPayBean {
    private String token;
    private String product_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
