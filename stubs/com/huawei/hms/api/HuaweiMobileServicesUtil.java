// Stand-in for Huawei HMS Core (not served): HMS Core helpers.
package com.huawei.hms.api;

import android.app.Application;

public final class HuaweiMobileServicesUtil {
    private static Application application;

    private HuaweiMobileServicesUtil() {
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
