/*
 * Shows toasts through the blankj ToastUtils default maker, which every method here shares.
 * showCustomToast sets its gravity to center and leaves it that way. The plain show methods reset
 * gravity first, so a later plain toast does not inherit that position.
 */
package com.velvivik.base.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import android.view.LayoutInflater;

import com.blankj.utilcode.util.Utils;
import com.velvivik.basemodule.R;

public class ToastUtils {
  public static void showToast(CharSequence msg) {
    // Empty or null messages show nothing; the resource-id variants have no such check.
    if (!TextUtils.isEmpty(msg)) {
      resetToast();
      com.blankj.utilcode.util.ToastUtils.showShort(msg);
    }
  }

  public static void showToastResId(int msgId) {
    resetToast();
    com.blankj.utilcode.util.ToastUtils.showShort(msgId);
  }

  public static void showLongToast(CharSequence msg) {
    if (!TextUtils.isEmpty(msg)) {
      resetToast();
      com.blankj.utilcode.util.ToastUtils.showLong(msg);
    }
  }

  public static void showCustomToastRes(@StringRes int id) {
    showCustomToast(StringHelper.getResourceString(id));
  }


  public static void showCustomToast(CharSequence msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    com.blankj.utilcode.util.ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
    // Inflated without a parent. The text is set only when the layout root is a TextView;
    // otherwise the view is shown as inflated.
    View toastView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.custon_toast_view, null);
    if (toastView != null && toastView instanceof TextView) {
      ((TextView) toastView).setText(msg);
    }
    com.blankj.utilcode.util.ToastUtils.getDefaultMaker().show(toastView);
  }

  public static void showLongToastResId(int msgId) {
    resetToast();
    com.blankj.utilcode.util.ToastUtils.showLong(msgId);
  }

  private static void resetToast() {
    // Passing -1 to setGravity is what resetToast uses to restore the previous toast settings before
    // each show.
    com.blankj.utilcode.util.ToastUtils.getDefaultMaker().setGravity(-1,-1,-1);
  }

}
