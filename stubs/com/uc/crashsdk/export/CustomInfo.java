// Stand-in for Umeng's crash SDK (com.uc.crashsdk, not served): crash-report settings.
package com.uc.crashsdk.export;

public class CustomInfo {
    public boolean mOmitNativeCrash;

    public CustomInfo() {
    }

    public CustomInfo(CustomInfo other) {
        mOmitNativeCrash = other.mOmitNativeCrash;
    }
}
