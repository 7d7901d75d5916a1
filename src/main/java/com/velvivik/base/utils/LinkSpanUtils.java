/*
 * Turns the URL links in styled text into clickable spans that pass the link to a callback, and
 * draws them without an underline. setLinkClickListener copies the text, swaps each URLSpan for a
 * ClickableSpan over the same range, and returns the copy, leaving the caller's text untouched.
 * Each click is also recorded through the Sensors Data auto-track helper.
 */
package com.velvivik.base.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 超链接工具类
 */
public class LinkSpanUtils {


    public static CharSequence setLinkClickListener(Spanned spanned, OnLinkClickListener listener) {
        try {
            SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
            // Collects every URLSpan in the whole text before any is replaced, so the replacements
            // do not disturb the loop.
            URLSpan[] urlSpans = spannable.getSpans(0, spanned.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                replaceUrlSpan(spannable, urlSpan, listener);
            }
            return spannable;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // Reached only after an exception; the original text comes back without click handling
        // once the error has been sent to Bugly.
        return spanned;
    }

    /**
     * 移除URLSpan的下划线
     */
    private static void replaceUrlSpan(SpannableStringBuilder info, final URLSpan urlSpan, final OnLinkClickListener listener) {
        // Range and flags are read before removeSpan, because a removed span no longer has a
        // start, end or flags to read.
        int normalTextEnd = info.getSpanStart(urlSpan);
        int normalTextStart = info.getSpanEnd(urlSpan);
        int flag = info.getSpanFlags(urlSpan);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String url = urlSpan.getURL();
                // A null or empty URL skips the listener, but the click is still tracked.
                if (!TextUtils.isEmpty(url)) {
                    listener.onClick(url);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                // super is not called, so the link keeps the surrounding text color. The exception
                // is a paint link color of opaque white, in which case the link is drawn in
                // #FFCD34.
                if (tp.linkColor == 0xFFFFFFFF) {
                    tp.setColor(Color.parseColor("#FFCD34"));
                }
                tp.setUnderlineText(false);
                tp.setAntiAlias(true);
            }
        };
        // Removing the URLSpan first leaves only the new clickable span over that range.
        info.removeSpan(urlSpan);
        info.setSpan(clickable, normalTextEnd, normalTextStart, flag);
    }


    /**
     * 超链接点击事件
     */
    public interface OnLinkClickListener {

        /**
         * 点击"url"
         */
        void onClick(String url);
    }

}
