/*
 * Carries a product id and quantity for checkout; unlike MasterCheckoutBean, the id field here is
 * the camel-case productId.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of checking out a product.
 */
public class OrderCheckoutBean {
    private String productId;
    /**
     * An int quantity, 0 if never set.
     */
    private int amount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
