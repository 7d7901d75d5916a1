// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the receiver of its Xiaomi push bridge. With no
// IM server there is no push token to hand on; the Xiaomi push stand-in delivers nothing.
package com.netease.nimlib.sdk.mixpush;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushMessageReceiver extends PushMessageReceiver {
}
