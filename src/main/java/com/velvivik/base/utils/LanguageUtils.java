/*
 * Decides whether the app shows Traditional or Simplified Chinese. A choice saved under "language"
 * in the "constant_tag" preferences wins, and with none saved the system locale decides. The
 * result is cached in a static code, so preferences are read only once. setTraditionalChinese
 * updates the cache and the preferences together.
 */
package com.velvivik.base.utils;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class LanguageUtils {
    /**
     * 0 means not loaded yet, 1 means Simplified and 2 means Traditional.
     */
    private static int languageCode = 0;

    public static boolean isTraditionalChineseLocale() {
        try {
            Locale locale;
            // Android N and later take the first entry of the locale list; older versions use the
            // single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = Utils.getApp().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = Utils.getApp().getResources().getConfiguration().locale;
            }
            String tag = locale.toLanguageTag();
            LogUtils.dTag("detective", tag);
            if (!TextUtils.isEmpty(tag)) {
                // Matches script or region tags: "zh-Hant-TW" contains "zh-Hant" and "zh-HK"
                // matches exactly, while "zh-CN" and "zh-Hans-HK" give false.
                return tag.contains("zh-Hant") || tag.equals("zh-HK") || tag.equals("zh-TW") || tag.equals("zh-MO");
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        }
    }

    private static int loadLanguageFromPrefs() {

        try {
            boolean tChineseSetting;
            // The locale check supplies the default only when nothing is stored; any stored value
            // other than "cn_t" means Simplified.
            tChineseSetting = "cn_t".equals(SPUtils.getInstance("constant_tag")
                    .getString("language", isTraditionalChineseLocale() ? "cn_t" : "cn"));
            return tChineseSetting ? 2 : 1;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        // Reached only after an exception, so a failed read falls back to Simplified.
        return 1;
    }


    /**
     * 设置为繁体简体
     */
    public static void setTraditionalChinese(boolean isTraditionalChinese) {
        languageCode = isTraditionalChinese ? 2 : 1;
        SPUtils.getInstance("constant_tag")
                .put("language", isTraditionalChinese ? "cn_t" : "cn");
    }


    /**
     * 是否是繁体简体
     */
    public static boolean isTraditionalChinese() {
        if (languageCode == 0) {
            languageCode = loadLanguageFromPrefs();
        }
        return languageCode == 2;
    }
}
