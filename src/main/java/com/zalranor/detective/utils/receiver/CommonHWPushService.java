/*
 * Extends the NIM Huawei push service so that each new push token triggers a subscription to one
 * fixed topic, and each incoming message has its data written to the error log. The subscription
 * runs asynchronously through HMS Messaging; its outcome, or any exception thrown while starting
 * it, is only logged and never retried here.
 */
package com.zalranor.detective.utils.receiver;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.log.LogHelper;
import com.netease.nimlib.sdk.mixpush.HWPushMessageService;

/**
 * 华为推送
 */
public class CommonHWPushService extends HWPushMessageService {

    public static final String topicAll = "所有用户";

    @Override
    public void onNewToken(String token) {
        // The base service handles the token first, then the topic subscription starts.
        super.onNewToken(token);
        subscribeTopis();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogHelper.logError("onMessageReceived" + remoteMessage.getData());
    }

    /**
     * Being static, it can also be called outside a token callback; it takes the application
     * context rather than this service.
     */
    public static void subscribeTopis() {
        try {
            // 接口调用
            HmsMessaging.getInstance(App.getApplicationContext()).subscribe(topicAll).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // 如果订阅成功
                    if (task.isSuccessful()) {
                        LogHelper.logError("subscribe Complete");
                    }
                    // 如果订阅异常
                    else {
                        LogHelper.logError("subscribe failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logError("subscribe failed: exception=" + e.getMessage());
        }
    }


}
