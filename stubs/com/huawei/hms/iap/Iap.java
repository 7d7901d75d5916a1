// Stand-in for Huawei IAP (com.huawei.hms:iap, not served): entry to the store (see IapClient).
package com.huawei.hms.iap;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Iap {
    /** Paid purchases not yet consumed: purchase token -> purchase data JSON. */
    static final Map<String, String> owned = new LinkedHashMap<>();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }

    /** For tests only: records a paid purchase of the product and returns its purchase token. */
    public static String payForTest(String productId) throws JSONException {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("productId", productId).put("purchaseToken", token).toString();
        synchronized (owned) {
            owned.put(token, data);
        }
        return token;
    }
}
