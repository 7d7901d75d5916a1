/*
 * Builds request URLs by appending paths to a base URL chosen according to the debug flag.
 */
package com.velvivik.base;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public class ApiUrls {
    public static String getPlaybookUrl() {
        return getBaseUrl() + "/store/playbook";
    }

    public static String getWebUrl(String domain){
        return getBaseUrl()+domain;
    }

    public static String getBaseUrl() {
        // A non-empty CUSTOM_BASE_WEB_URL in the default MMKV store overrides the fallback, but
        // only in debug mode. AppConstants reads that flag from UserPreferences when it is loaded.
        if (AppConstants.httpDebugMode) {
            String urlHtml = MMKV.defaultMMKV().getString("CUSTOM_BASE_WEB_URL", "");
            if (!TextUtils.isEmpty(urlHtml)){
                return urlHtml;
            }
            return "";
        } else {
            return "";
        }
    }
}
