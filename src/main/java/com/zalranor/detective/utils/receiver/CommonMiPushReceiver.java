package com.zalranor.detective.utils.receiver;

import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;

/**
 * 小米推送的回调接口实现。
 */
public class CommonMiPushReceiver extends MiPushMessageReceiver {

}
