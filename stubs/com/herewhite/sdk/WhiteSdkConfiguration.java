// Stand-in for the Herewhite/Netless whiteboard SDK (not served): SDK settings.
package com.herewhite.sdk;

public class WhiteSdkConfiguration {
    private final String appIdentifier;
    private final boolean log;

    public WhiteSdkConfiguration(String appIdentifier, boolean log) {
        this.appIdentifier = appIdentifier;
        this.log = log;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }
}
