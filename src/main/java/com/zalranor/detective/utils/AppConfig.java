/*
 * Static getters only: one returns a fixed string, the other reads the installed app's version
 * name through AppUtils.
 */
package com.zalranor.detective.utils;

import com.blankj.utilcode.util.AppUtils;

/**
 * App settings the HTTP headers carry.
 */
public class AppConfig {

    public static String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }
}
