package com.velvivik.base.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.af;
import com.velvivik.basemodule.R;

/**
 * Every show path except showCustomToast calls resetToast first, so earlier settings don't carry
 * over.
 */
public class ToastUtils {
  public static void showToast(CharSequence msg) {
    if (!TextUtils.isEmpty(msg)) {
      resetToast();
      af.a(msg);
    }
  }

  public static void showToastResId(int msgId) {
    resetToast();
    af.a(msgId);
  }

  public static void showLongToast(CharSequence msg) {
    if (!TextUtils.isEmpty(msg)) {
      resetToast();
      af.b(msg);
    }
  }

  public static void showCustomToastRes(@StringRes int id) {
    showCustomToast(StringHelper.getResourceString(id));
  }


  public static void showCustomToast(CharSequence msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    // Gravity is set before the view is built so the custom toast appears centered. This path does
    // not call resetToast, so the centering can stay in effect for later toasts.
    af.a(Gravity.CENTER, 0, 0);
    View toastView = af.c(R.layout.custon_toast_view);
    if (toastView != null && toastView instanceof TextView) {
      ((TextView) toastView).setText(msg);
    }
  }

  public static void showLongToastResId(int msgId) {
    resetToast();
    af.b(msgId);
  }

  private static void resetToast() {
    // Passing -1 to af.a is what resetToast uses to restore the previous toast settings before
    // each show.
    af.a(-1,-1,-1);
  }

}
