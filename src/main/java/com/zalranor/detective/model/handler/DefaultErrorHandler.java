/*
 * Gives a MessageHandler base where a failure shows a toast and a few message types are dropped by
 * empty bodies. Subclasses must still implement every other onMessage overload and onComplete.
 */
package com.zalranor.detective.model.handler;

import android.text.TextUtils;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;

public abstract class DefaultErrorHandler implements MessageHandler {
    /**
     * Shows the error's own message, or the request_fail resource string when that message is null
     * or empty, since TextUtils.isEmpty treats both the same.
     */
    @Override
    public void onFailure(ApiException2 error) {
        ToastUtils.showToast(TextUtils.isEmpty(error.message) ? StringHelper.getResourceString(R.string.request_fail) : error.message);
    }

    /**
     * Empty bodies from here on silently drop the message; a subclass that needs one of these
     * types must override its overload.
     */
    @Override
    public void onMessage(DetectiveMessages.Search search) {
    }

    @Override
    public void onMessage(DetectiveMessages.Prop prop) {
    }

    @Override
    public void onMessage(DetectiveMessages.Interrogation interrogation) {
    }

    @Override
    public void onMessage(DetectiveMessages.KeyValueEntry2 keyValueEntry) {
    }

    @Override
    public void onMessage(DetectiveMessages.RepeatedItems repeatedItems) {
    }

    @Override
    public void onMessage(DetectiveMessages.Ack ack) {
    }

    @Override
    public void onEventRequest(DetectiveMessages.RoomEventInfo request) {
    }
}
