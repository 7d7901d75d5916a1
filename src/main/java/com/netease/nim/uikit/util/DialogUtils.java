/*
 * Builds and shows an alert dialog with two buttons whose clicks go to a listener. The listener
 * decides, through its return value, whether the dialog stays open.
 */
package com.netease.nim.uikit.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public interface CommonDialogClickListener {
        //返回 true 时对话框不关闭
        boolean onLeftClick(Dialog dialog, View view);

        boolean onRightClick(Dialog dialog, View view);
    }

    //权限说明对话框：左键取消，右键去开启
    public static Dialog createPermisstionDialog(Context context, String title, String message, String leftText,
                                                 String rightText, final CommonDialogClickListener listener) {
        // The buttons are created with null listeners, and their real click handlers are attached
        // once the dialog shows. Those handlers replace the default handling, which would always
        // dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .create();
        // getButton returns the button views only after the dialog has been created, so the
        // handlers are wired here once it shows rather than before.
        dialog.setOnShowListener(d -> {
            View left = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            View right = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            left.setOnClickListener(v -> {
                // With no listener, or when the callback returns false, the dialog closes;
                // returning true leaves it open.
                if (listener == null || !listener.onLeftClick(dialog, v)) {
                    dialog.dismiss();
                }
            });
            right.setOnClickListener(v -> {
                if (listener == null || !listener.onRightClick(dialog, v)) {
                    dialog.dismiss();
                }
            });
        });
        // The dialog is shown before it is returned, so callers receive a dialog already on
        // screen.
        dialog.show();
        return dialog;
    }
}
