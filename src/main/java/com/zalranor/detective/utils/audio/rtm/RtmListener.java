/*
 * Callbacks that RtmManager uses to report login, channel join, reconnection, errors, channel
 * messages and the host recording attribute.
 */
package com.zalranor.detective.utils.audio.rtm;

public interface RtmListener {
    void onJoined(String channelName);
    void onJoinFailed(String errorMessage, int errorCode);
    void onReconnected();
    void onError(String message);
    void onMessageReceived(String channelId, String uid, String message);

    void onLoginFailed(String message, int code, String detail);

    void onRecordingStateChanged(boolean isRecording);
}
