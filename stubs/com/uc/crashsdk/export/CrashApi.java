// Stand-in for Umeng's crash SDK (com.uc.crashsdk, not served): holds the crash-report settings; no
// crash is caught or reported from here.
package com.uc.crashsdk.export;

public class CrashApi {
    private static final CrashApi instance = new CrashApi();
    private CustomInfo customInfo = new CustomInfo();

    public static CrashApi getInstance() {
        return instance;
    }

    public void updateCustomInfo(CustomInfo info) {
        customInfo = new CustomInfo(info);
    }
}
