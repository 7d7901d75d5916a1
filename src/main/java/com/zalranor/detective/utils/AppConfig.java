package com.zalranor.detective.utils;

/**
 * App settings the HTTP headers carry.
 */
public class AppConfig {

    public static String getAppSecret() {
        return "YOUR_APP_SECRET";
    }
}
