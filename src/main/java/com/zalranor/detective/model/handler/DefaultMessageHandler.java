/*
 * Gives a MessageHandler base that shows failures as a toast and turns most message overloads into
 * empty bodies, so a subclass overrides only the messages it reacts to. It leaves seven methods
 * abstract: the EnumLabelMessage, DisplayMessage, KeyValueEntry2, Session, EmptyMessage and
 * RoomInfo overloads, and onComplete.
 */
package com.zalranor.detective.model.handler;

import android.text.TextUtils;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;

public abstract class DefaultMessageHandler implements MessageHandler {
    /**
     * Uses the same fallback as DefaultErrorHandler: the error's message, or the request_fail
     * resource string when that message is null or empty.
     */
    @Override
    public void onFailure(ApiException2 error) {
        ToastUtils.showToast(TextUtils.isEmpty(error.message) ? StringHelper.getResourceString(R.string.request_fail) : error.message);
    }

    /**
     * Empty bodies from here on silently drop the message; a subclass that needs one of these
     * types must override its overload, or nothing happens.
     */
    @Override
    public void onMessage(DetectiveMessages.Hint hint) {
    }

    @Override
    public void onMessage(DetectiveMessages.Reward reward) {
    }

    @Override
    public void onMessage(DetectiveMessages.MessageEntry messageEntry) {
    }

    @Override
    public void onMessage(DetectiveMessages.DetailHolder detailHolder) {
    }

    @Override
    public void onMessage(DetectiveMessages.KeyValueEntry keyValueEntry) {
    }

    @Override
    public void onMessage(DetectiveMessages.Lobby lobby) {
    }

    @Override
    public void onMessage(DetectiveMessages.Role role) {
    }

    @Override
    public void onMessage(DetectiveMessages.NamedItemList namedItemList) {
    }

    @Override
    public void onMessage(DetectiveMessages.Chapter chapter) {
    }

    @Override
    public void onMessage(DetectiveMessages.StringPair stringPair) {
    }

    @Override
    public void onMessage(DetectiveMessages.Envelope envelope) {
    }

    @Override
    public void onMessage(DetectiveMessages.Clue clue) {
    }

    @Override
    public void onMessage(DetectiveMessages.Mission mission) {
    }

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
    public void onMessage(DetectiveMessages.Scene scene) {
    }

    @Override
    public void onMessage(DetectiveMessages.ChapterData chapterData) {
    }

    @Override
    public void onMessage(DetectiveMessages.RepeatedItems repeatedItems) {
    }

    @Override
    public void onMessage(DetectiveMessages.ChapterList chapterList) {
    }

    /**
     * Acks are dropped here too, so a subclass that waits on an acknowledgement has to override
     * this.
     */
    @Override
    public void onMessage(DetectiveMessages.Ack ack) {
    }

    @Override
    public void onMessage(DetectiveMessages.Join join) {
    }

    @Override
    public void onMessage(DetectiveMessages.NamePair3 namePair) {
    }

    @Override
    public void onMessage(DetectiveMessages.Notice2 notice) {
    }

    @Override
    public void onMessage(DetectiveMessages.DataWrapper dataWrapper) {
    }

    @Override
    public void onMessage(DetectiveMessages.Action action) {
    }

    /**
     * Pong replies are ignored unless a subclass overrides this.
     */
    @Override
    public void onMessage(DetectiveMessages.Pong pong) {
    }

    /**
     * Room event requests are ignored unless a subclass overrides this method.
     */
    @Override
    public void onEventRequest(DetectiveMessages.RoomEventInfo request) {
    }
}
