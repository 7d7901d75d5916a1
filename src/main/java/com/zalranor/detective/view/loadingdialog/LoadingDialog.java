/*
 * Shows a centered, lightly dimmed progress dialog and hides its message row when the message is
 * null or empty. showLoading wraps showLoadingDialog and catches any exception it throws, so
 * callers never see a failure from inflating or showing the dialog. setMessage can change the text
 * once the layout is in place.
 */
package com.zalranor.detective.view.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalranor.detective.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showLoadingDialog(CharSequence message,
                                  boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        // The layout is inflated again on every show. setMessage needs this layout set before it
        // can find the message view.
        setContentView(R.layout.dialog_loading_view);
        if (message == null || message.length() == 0) {
            findViewById(R.id.tv_message).setVisibility(View.GONE);
        } else {
            setMessage(message);
        }
        // 按返回键是否取消;取消则销毁dialog
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        // 设置窗口属性
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window dim ranges from 0 (no darkening) to 1 (fully dark), so 0.2 leaves the screen
        // behind mostly visible.
        params.dimAmount = 0.2f;
        getWindow().setAttributes(params);
        show();
    }

    public void showLoading(CharSequence message, boolean cancelable) {
        try {
            showLoadingDialog(message, cancelable, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置提示信息
     */
    public void setMessage(CharSequence message) {
        // Null or empty text leaves the current message and its visibility unchanged, so this
        // method cannot hide the row.
        if (message != null && message.length() > 0) {
            findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.tv_message);
            txt.setText(message);
            txt.invalidate();
        }
    }

}
