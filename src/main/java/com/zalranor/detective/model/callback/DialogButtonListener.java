/*
 * Handles a dialog's left and right button clicks; each is given the dialog and its view and
 * returns a boolean.
 */
package com.zalranor.detective.model.callback;

import android.app.Dialog;
import android.view.View;

/**
 * 点击事件回调接口
 */
public interface DialogButtonListener {

    boolean onLeftClick(Dialog dialog, View dialogView);

    boolean onRightClick(Dialog dialog, View dialogView);

}
