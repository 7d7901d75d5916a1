/*
 * Wraps a single pay result string, set at construction and replaceable later through
 * setPayResult.
 */
package com.zalranor.detective.model.event;

/**
 * 支付结果
 */
public class PayEvent {

    private String payResult;

    public PayEvent(String payResult) {
        this.payResult = payResult;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }
}
