/*
 * Carries the product id and quantity of a play-master checkout through plain accessors.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of checking out a play-master product.
 */
public class MasterCheckoutBean {
    private String product_id;
    /**
     * An int quantity, 0 if never set.
     */
    private int amount;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
