/*
 * Shared hook through which message view holders hand tapped links to one listener registered from
 * outside. The listener lives in a static field, so each call to setHandleIntercaptUrlListener
 * replaces the previous one for every caller.
 */
package com.netease.nim.uikit.netease_extension.operationmessage;

import android.content.Context;

public class CustomMsgUrlIntercept {
    private static volatile CustomMsgUrlIntercept instance;

    private static HandleIntercaptUrlListener handleIntercaptUrlListener;

    private CustomMsgUrlIntercept() {

    }

    public static CustomMsgUrlIntercept getInstance() {
        if (instance == null) {
            synchronized (CustomMsgUrlIntercept.class) {
                if (instance == null) {
                    instance = new CustomMsgUrlIntercept();
                }
            }
        }
        return instance;
    }




    /**
     * Returns true whenever a listener is set, ignoring the listener's own boolean result. It
     * returns false and does nothing if no listener has been registered yet.
     */
    public boolean handleIntercaptUrl(String url, Context context) {
        if (handleIntercaptUrlListener != null) {
            handleIntercaptUrlListener.handleIntercaptUrl(url, context);
            return true;
        }
        return false;
    }

    public void setHandleIntercaptUrlListener(HandleIntercaptUrlListener listener) {
        handleIntercaptUrlListener = listener;
    }

    public interface HandleIntercaptUrlListener {
        boolean handleIntercaptUrl(String url, Context context);
    }
}
