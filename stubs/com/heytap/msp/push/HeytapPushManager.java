// Stand-in for OPPO (Heytap) push (not served): a device without OPPO push: not supported, no
// registration id.
package com.heytap.msp.push;

public final class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static String getRegisterID() {
        return null;
    }
}
