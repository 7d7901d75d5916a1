// Stand-in for Huawei IAP (com.huawei.hms:iap, not served): a store where nothing gets paid. The
// environment is ready and products are found, but a purchase request opens no purchase screen and
// ends cancelled (60000), unpaid. Only a test's own call (Iap.payForTest) makes a paid purchase; it is
// then owned until consumed.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    /** The purchase was cancelled: nothing was paid. */
    public static final int CANCELLED = 60000;

    IapClient() {
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Tasks.fromResult(new IsEnvReadyResult(0));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Tasks.fromResult(new ProductInfoResult(0));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Tasks.fromResult(new PurchaseIntentResult(new Status(CANCELLED, "no purchase screen: unpaid")));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(CANCELLED, null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> items = new ArrayList<>();
        List<String> data = new ArrayList<>();
        synchronized (Iap.owned) {
            for (String json : Iap.owned.values()) {
                try {
                    items.add(new InAppPurchaseData(json).getProductId());
                    data.add(json);
                } catch (Exception ignored) {
                    // Iap.payForTest writes only valid JSON
                }
            }
        }
        return Tasks.fromResult(new OwnedPurchasesResult(items, data));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (Iap.owned) {
            if (req.getPurchaseToken() != null && Iap.owned.remove(req.getPurchaseToken()) != null) {
                return Tasks.fromResult(new ConsumeOwnedPurchaseResult(0));
            }
        }
        return Tasks.fromException(new IapApiException(new Status(-1, "purchase not owned")));
    }
}
