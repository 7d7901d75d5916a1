/*
 * Overrides the Huawei push callbacks of the NetEase NIM mix-push receiver base class and only
 * logs each one, leaving the message bytes, event, extras and push state unused.
 */
package com.zalranor.detective.utils.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zalranor.detective.utils.log.LogHelper;
import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;

/**
 * 推送消息接收
 */

public class CommonHWPushReceiver extends HWPushMessageReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is appended straight after the label, with no separator.
        LogHelper.logInfo("onToken" + token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        LogHelper.logInfo("onPushMsg");
        // Returns false for every message without reading its bytes.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        LogHelper.logInfo("onEvent");
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogHelper.logInfo("onPushState");
    }
}
