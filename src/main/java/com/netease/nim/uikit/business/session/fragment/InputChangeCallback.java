package com.netease.nim.uikit.business.session.fragment;

/**
 * Declares two no-argument notifications, onShow and onDismiss.
 */
public interface InputChangeCallback {

    void onShow();

    void onDismiss();

}
