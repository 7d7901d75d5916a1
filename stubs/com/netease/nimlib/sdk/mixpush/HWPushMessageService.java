// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the service of its Huawei push bridge. With no
// IM server there is no push token to hand on; the Huawei push stand-in delivers nothing.
package com.netease.nimlib.sdk.mixpush;

import com.huawei.hms.push.HmsMessageService;

public class HWPushMessageService extends HmsMessageService {
}
