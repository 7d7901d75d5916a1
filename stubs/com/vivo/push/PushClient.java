// Stand-in for vivo push (not served): a device without vivo push: not supported, no registration id,
// and calls answer NOT_SUPPORTED.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    public static final int NOT_SUPPORTED = 101;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public boolean isSupport() {
        return false;
    }

    public void setTopic(String topic, IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(NOT_SUPPORTED);
        }
    }

    public String getRegId() {
        return null;
    }
}
