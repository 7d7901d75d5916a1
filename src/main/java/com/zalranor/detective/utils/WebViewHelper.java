/*
 * Configures and tears down a single WebView for the app's web pages. Clients given through the
 * setters are applied at the end of setupSettings, so they must be set before setup. Otherwise
 * SslWebViewClient and a plain WebChromeClient are installed. setupSettings enables JavaScript,
 * DOM storage, caching and zoom, picks a cache mode from the network state at call time, and can
 * extend the user agent. destroy blanks and destroys the view and drops the reference, after which
 * both methods return at once.
 */
package com.zalranor.detective.utils;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvivik.base.AppConstants;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.LanguageUtils;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.NetworkUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * WebView辅助处理类
 */
public class WebViewHelper {
    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    public void setup() {
        setupSettings(true);
    }

    /**
     * 设置web view的通用属性
     */
    public void setupSettings(boolean addHead) {
        if (webView == null) return;
        // Remote debugging is turned on only in debug mode; the switch is static and affects every
        // WebView in the process.
        if (AppConstants.httpDebugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // Applies only on API 27 exactly, forcing software rendering for this view.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        AnalyticsTracker.showUpWebView2(webView, false, true);

        WebSettings settings = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (addHead) {
            // Example result: the default agent followed by " MSZMA/4.15.1 chn/hw language/cn".
            // The current agent is read first, so a second call with addHead true appends the
            // tokens again.
            StringBuffer sb = new StringBuffer();
            sb.append(settings.getUserAgentString())
                    .append(" MSZMA/")
                    .append("4.15.1")
                    .append(" chn/" + ChannelUtils.getChannel(App.getApplicationContext()))
                    .append(" language/" + (LanguageUtils.isTraditionalChinese() ? "cn_t" : "cn"));
            settings.setUserAgentString(sb.toString());
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // The cache mode is chosen once, from connectivity at setup; when offline, cached content
        // is used before the network.
        if (NetworkUtils.isNetworkConnected(webView.getContext().getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setAppCachePath(webView.getContext().getCacheDir() + "/drama_WebViewCache");
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");//设置默认为utf-8

        // Clients set after this point take effect only when setupSettings runs again.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        } else {
            webView.setWebViewClient(new SslWebViewClient());
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.webChromeClient = client;
    }

    /**
     * 清空并销毁WebView，释放引用
     */
    public void destroy() {
        if (webView == null) return;
        // The empty page replaces the current content before history is cleared and the view
        // destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.destroy();
        // Nulling the field makes later destroy and setupSettings calls return early.
        webView = null;
    }
}
