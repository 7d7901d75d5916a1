// Stand-in for the OPPO game SDK (not served): a device without the OPPO game center. Sign-in and
// token requests fail (NOT_INSTALLED), so the app takes its own fallback sign-in; every payment ends
// cancelled (1004), unpaid, unless a test's own call (payForTest) has paid that order. Answers arrive
// on the main thread.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.HashSet;
import java.util.Set;

public class GameCenterSDK {
    public static final int NOT_INSTALLED = -1;
    public static final int PAY_CANCELLED = 1004;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private static final Set<String> paidOrders = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appSecret;

    private GameCenterSDK() {
    }

    public static void init(String appSecret, Context context) {
        instance.appSecret = appSecret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** For tests only: the order with this number counts as paid. */
    public static void payForTest(String order) {
        synchronized (paidOrders) {
            paidOrders.add(order);
        }
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        main.post(() -> callback.onFailure("game center not installed", NOT_INSTALLED));
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        main.post(() -> callback.onFailure("game center not installed", NOT_INSTALLED));
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        boolean paid;
        synchronized (paidOrders) {
            paid = paidOrders.remove(payInfo.getOrder());
        }
        main.post(() -> {
            if (paid) {
                callback.onSuccess("paid");
            } else {
                callback.onFailure("unpaid", PAY_CANCELLED);
            }
        });
    }
}
