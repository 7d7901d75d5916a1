// Stand-in for Xiaomi push (not served): a device without Xiaomi push: nothing registers, so there is
// no registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class MiPushClient {
    private static final Set<String> topics = new HashSet<>();

    private MiPushClient() {
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static String getRegId(Context context) {
        return null;
    }
}
