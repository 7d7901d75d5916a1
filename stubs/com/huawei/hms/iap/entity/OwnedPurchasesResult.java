// Stand-in for Huawei IAP (com.huawei.hms:iap, not served): purchases not yet consumed: product ids
// and their purchase data (JSON).
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> itemList = new ArrayList<>();
    private final List<String> inAppPurchaseDataList = new ArrayList<>();

    public OwnedPurchasesResult(List<String> itemList, List<String> inAppPurchaseDataList) {
        this.itemList.addAll(itemList);
        this.inAppPurchaseDataList.addAll(inAppPurchaseDataList);
    }

    public List<String> getItemList() {
        return itemList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
