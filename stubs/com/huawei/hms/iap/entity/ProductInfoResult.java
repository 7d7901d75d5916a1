// Stand-in for Huawei IAP (com.huawei.hms:iap, not served): products found.
package com.huawei.hms.iap.entity;

public class ProductInfoResult {
    private final int returnCode;

    public ProductInfoResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
