/*
 * Keeps every link tapped in the submit dialog's WebView inside it by loading it there and
 * returning true, and reports each load to the analytics helper.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.webkit.WebView
import android.webkit.WebViewClient
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class NovelWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
        return true
    }
}
