/*
 * Declares one callback per Detective message type, plus hooks for room event requests, failures
 * and completion. Receivers implement it directly or extend DefaultMessageHandler or
 * DefaultErrorHandler, which fill many of these in with empty bodies.
 */
package com.zalranor.detective.model.handler;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;

/**
 * Detective 消息处理器
 */
public interface MessageHandler {
    /**
     * All these overloads share one name, so Java chooses among them by the argument's declared
     * type at compile time, not by its runtime class. A caller must therefore pass each message
     * under its own type to reach the matching method.
     */
    void onMessage(DetectiveMessages.Hint message);

    void onMessage(DetectiveMessages.Reward message);

    void onMessage(DetectiveMessages.MessageEntry message);

    void onMessage(DetectiveMessages.DetailHolder message);

    void onMessage(DetectiveMessages.EnumLabelMessage message);

    void onMessage(DetectiveMessages.KeyValueEntry message);

    void onMessage(DetectiveMessages.DisplayMessage message);

    void onMessage(DetectiveMessages.Lobby message);

    void onMessage(DetectiveMessages.Role message);

    void onMessage(DetectiveMessages.NamedItemList message);

    void onMessage(DetectiveMessages.Chapter message);

    void onMessage(DetectiveMessages.StringPair message);

    void onMessage(DetectiveMessages.Envelope message);

    void onMessage(DetectiveMessages.Clue message);

    void onMessage(DetectiveMessages.Mission message);

    void onMessage(DetectiveMessages.Search message);

    void onMessage(DetectiveMessages.Prop message);

    void onMessage(DetectiveMessages.Interrogation message);

    void onMessage(DetectiveMessages.KeyValueEntry2 message);

    void onMessage(DetectiveMessages.Session message);

    void onMessage(DetectiveMessages.Scene message);

    void onMessage(DetectiveMessages.ChapterData message);

    void onMessage(DetectiveMessages.RepeatedItems message);

    void onMessage(DetectiveMessages.ChapterList message);

    void onMessage(DetectiveMessages.Ack message);

    void onMessage(DetectiveMessages.Join message);

    void onMessage(DetectiveMessages.NamePair3 message);

    void onMessage(DetectiveMessages.Notice2 message);

    void onMessage(DetectiveMessages.DataWrapper message);

    void onMessage(DetectiveMessages.Action message);

    void onMessage(DetectiveMessages.EmptyMessage message);

    void onMessage(DetectiveMessages.Pong message);

    void onMessage(DetectiveMessages.RoomInfo message);

    /**
     * A player's request to swap characters with this user.
     */
    void onEventRequest(DetectiveMessages.RoomEventInfo request);

    /**
     * 消息请求异常
     *
     * @param e 请求异常
     */
    void onFailure(ApiException2 e);

    /**
     * Takes the same ApiException2 type as onFailure, and neither default base class implements
     * it, so every concrete handler must supply it.
     */
    void onComplete(ApiException2 e);

}
