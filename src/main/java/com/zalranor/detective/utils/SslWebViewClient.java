/*
 * Default WebViewClient that keeps navigation inside the same WebView and asks the user before
 * continuing past a certificate error. Each overridden navigation is loaded in place and reported
 * to the Sensors analytics helper. An SSL error shows a dialog whose confirm button proceeds and
 * whose cancel button aborts the load.
 */
package com.zalranor.detective.utils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * WebView默认WebViewClient
 */
public class SslWebViewClient extends WebViewClient {
    /**
     * Only the request-based overload from Lollipop is overridden, so on older releases the base
     * class decides navigation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        view.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
        // Returning true tells the WebView that the load is already handled, so it does not start
        // a second load of the same URL.
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(StringHelper.getResourceString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // The decision on the pending SSL error is made only here or in the cancel
                // listener, after the user answers.
                handler.proceed();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        builder.setNegativeButton(StringHelper.getResourceString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });


        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns buttons only after the dialog has been shown, so recolouring follows
        // show() and still guards against null.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null)
            negativeButton.setTextColor(Color.BLACK);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null)
            positiveButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
