// Stand-in for the Herewhite/Netless whiteboard SDK (not served): SDK-wide events.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.SDKError;

import org.json.JSONObject;

public interface CommonCallbacks {
    String urlInterrupter(String sourceUrl);

    void onPPTMediaPlay();

    void onPPTMediaPause();

    void onMessage(JSONObject object);

    void sdkSetupFail(SDKError error);

    void throwError(Object args);
}
