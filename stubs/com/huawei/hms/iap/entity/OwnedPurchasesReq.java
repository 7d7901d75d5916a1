// Stand-in for Huawei IAP (com.huawei.hms:iap, not served): asks for the purchases not yet consumed.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
