/*
 * Hosts a WebView page whose URL comes from the fragment arguments, and routes its navigation.
 * http, https and file URLs load in the view, URLs of the bbdzt scheme go to DeepLinkHandler, and
 * others open an external app through ACTION_VIEW. initData wires up a JavaScript bridge object
 * named zalranor, the view clients, and an EventBus subscription that turns PayEvent results into
 * toasts; onDestroyView releases them. Page file inputs launch an image picker whose result
 * returns through onActivityResult with request code 101, and each onStart after the first calls
 * the page's restart() function.
 */
package com.zalranor.detective.module.common.commonwebviewfragnent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.event.PayEvent;
import com.zalranor.detective.model.source.bean.WVJavaScriptInject;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.WebViewHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonWebviewFragment extends BaseFragment {

    private WebView webView;
    /**
     * Lets onStart skip the first start, so restart() runs only when the fragment comes back.
     */
    private boolean firstStart = true;
    private WebViewHelper webViewHelper;
    /**
     * Starts as the argument URL and is overwritten with each URL the page tries to navigate to.
     */
    private String targetUrl = "";
    private DisposableHolder httpHelper;
    private DeepLinkHandler deepLinkHandler;
    /**
     * Held from onShowFileChooser until onActivityResult answers it once (with null on cancel),
     * and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    public static CommonWebviewFragment newInstance(String targetUrl) {
        return newInstance(targetUrl, true);
    }

    public static CommonWebviewFragment newInstance(String targetUrl, boolean isHardwareAccelerate) {
        CommonWebviewFragment fragment = new CommonWebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", targetUrl);
        // The key spelling must match the read in initData, where false switches the view to a
        // software layer.
        bundle.putBoolean("accelarate", isHardwareAccelerate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View contentView) {
        webView = (WebView) contentView.findViewById(R.id.wv_content);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
        } else {
            if (webView != null) {
                // The value returned by restart() is discarded, since handleResult does nothing.
                webView.evaluateJavascript("javascript:restart()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        handleResult((String) value);
                    }

                    public void handleResult(String value) {
                    }
                });
            }
        }
    }

    /**
     * Calls a global page function with no arguments; the return value is ignored.
     */
    public void callJsFunction(String functionName) {
        if (webView != null) {
            webView.evaluateJavascript("javascript:" + functionName + "()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    handleResult((String) value);
                }

                public void handleResult(String value) {
                }
            });
        }
    }

    @Override
    protected void initData() {
        httpHelper = new DisposableHolder();
        deepLinkHandler = new DeepLinkHandler();
        // Registered before openUrl, so the first page load already exposes the object as
        // window.zalranor; the bridge gets httpHelper, which onDestroyView disposes.
        webView.addJavascriptInterface(new WVJavaScriptInject(webView.getContext(), webView, httpHelper), "zalranor");
        webViewHelper = new WebViewHelper(webView);
        webViewHelper.setWebChromeClient(new ChromeClient());
        webViewHelper.setWebViewClient(new WebClient());
        webViewHelper.setup();
        EventBusUtils.register(this);
        // Without arguments, targetUrl stays the empty string and hardware acceleration is left
        // on.
        if (getArguments() != null) {
            targetUrl = getArguments().getString("targetUrl");
            boolean accelerate = getArguments().getBoolean("accelarate", true);
            if (!accelerate) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        openUrl(targetUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the page pauses and resumes together with the fragment.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (httpHelper != null) {
            httpHelper.dispose();
        }
        // Matches the register in initData; onEvent receives nothing after this.
        EventBusUtils.unregister(this);
        webViewHelper.destroy();
    }

    @Override
    public void onActivityResult(int request, int result, Intent intentResult) {
        super.onActivityResult(request, result, intentResult);
        // 101 is the request code that openFileChooser uses.
        if (request == 101) {
            if (filePathCallback != null) {
                // Only getData() is read, so a single picked Uri is passed back; a cancelled pick
                // or missing data is answered with null.
                if (result == Activity.RESULT_OK && intentResult != null && intentResult.getData() != null) {
                    filePathCallback.onReceiveValue(new Uri[]{intentResult.getData()});
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            } else if (uploadMessage != null) {
                if (result == Activity.RESULT_OK && intentResult != null && intentResult.getData() != null) {
                    uploadMessage.onReceiveValue(intentResult.getData());
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // Any result other than pay_success shows the failure toast.
        if (event.getPayResult().equals("pay_success")) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.pay_success));
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.pay_failed));
        }
    }

    public void openUrl(String url) {
        // The checks run in order. An https URL loads in the view and is reported to the Sensors
        // Data helper. A bbdzt URL returns early only if DeepLinkHandler accepts it. Anything
        // else, such as a rejected bbdzt URL or a tel: URL, goes to ACTION_VIEW, with a toast when
        // no app can open it.
        if (url.startsWith("https") || url.startsWith("http") || url.startsWith("file:")) {
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        } else if (StringHelper.isSameScheme(url, "bbdzt") && deepLinkHandler.handleUri(url, getActivity())) {
            return;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast("没有找到对应的App");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_webview;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    /**
     * Routes page navigation and SSL errors; onPageFinished only calls super.
     */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load http and https itself, while true means the
            // fragment took the URL; unlike openUrl, a file: URL here goes to ACTION_VIEW.
            targetUrl = url;
            if (!TextUtils.isEmpty(targetUrl)) {
                if (StringHelper.isSameScheme(url, "bbdzt") && deepLinkHandler.handleUri(url, getActivity())) {
                    return true;
                }
                if (url.startsWith("http")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast("没有找到对应的App");
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            targetUrl = request.getUrl().toString();
            if (!TextUtils.isEmpty(targetUrl)) {
                if (StringHelper.isSameScheme(targetUrl, "bbdzt") && deepLinkHandler.handleUri(targetUrl, getActivity())) {
                    return true;
                }
                if (targetUrl.startsWith("http")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast("没有找到对应的App");
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, request);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The load waits for the user's choice: the positive button calls proceed and the
            // negative button calls cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(StringHelper.getResourceString(R.string.confirm), new DialogInterface.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.setNegativeButton(StringHelper.getResourceString(R.string.cancel), new DialogInterface.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Buttons exist only after show(), so they are recolored afterwards, and each null
            // check skips a button that is absent.
            Button negBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negBtn != null) {
                negBtn.setTextColor(Color.BLACK);
            }
            Button posBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (posBtn != null) {
                posBtn.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Only onShowFileChooser changes behaviour; the other overrides just call super.
     */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            CommonWebviewFragment.this.filePathCallback = filePathCallback;
            CommonWebviewFragment.this.openFileChooser();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Asks for openable image content through a system chooser; the result comes back to
     * onActivityResult as request 101.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 101);
    }
}
