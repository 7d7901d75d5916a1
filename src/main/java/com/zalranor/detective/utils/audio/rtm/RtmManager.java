/*
 * Keeps one RTM client and at most one joined channel for the whole process. init creates the
 * client once and then calls login; a successful login calls joinChannel, which replaces any
 * existing channel and then reads its attributes. A HostRecording attribute with the value "1"
 * marks recording: setRecordingState writes it, and both the first attribute fetch and later
 * updates are parsed into a boolean for the listener. connectionState remembers the last reported
 * state, so a change from 4 to 3 while a channel is held calls onReconnected. release frees the
 * channel and the client, so init must run again before further use.
 */
package com.zalranor.detective.utils.audio.rtm;

import android.content.Context;

import com.zalranor.detective.utils.log.LogHelper;

import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理rtm状态
 * 1.初始化Rtm链接
 * 2.成功后加入通道
 */
public class RtmManager {
    /**
     * Null until init creates it, and set back to null by release. The public methods check it
     * before use.
     */
    private RtmClient client;
    private RtmChannel channel;

    private static RtmManager instance;

    /**
     * Last state from onConnectionStateChanged. It starts at 1 and is compared with 4 and then 3
     * to detect a reconnect.
     */
    private int connectionState = 1;//链接状态

    private boolean recording = false;

    private RtmListener rtmListener;

    /**
     * A missing key, or any value other than "1", reads as not recording.
     */
    private final String recordingKey = "HostRecording";
    private final String recordingOnValue = "1";

    private RtmManager() {}

    public static RtmManager getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (RtmManager.class) {
                if (instance == null) instance = new RtmManager();
            }
        }
        return instance;
    }

    /**
     * 设置频道Attr录音状态
     */
    public void setRecordingState(boolean on) {
        // Does nothing before a channel has been joined or after release, because both client and
        // channel are needed.
        if (client == null || channel == null) return;

        List<RtmChannelAttribute> list = new ArrayList<>();
        // Off is written as "0" rather than by removing the key, and parseRecordingState reads "0"
        // as false.
        list.add(new RtmChannelAttribute(recordingKey, on ? recordingOnValue : "0"));

        ChannelAttributeOptions options = new ChannelAttributeOptions();
        options.setEnableNotificationToChannelMembers(true);

        // Both outcomes are only logged, so the caller never learns whether the write succeeded.
        client.setChannelAttributes(channel.getId(), list, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogHelper.logError("setChannelAttributes onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogHelper.logError("setChannelAttributes onFailure" + (errorInfo != null ? errorInfo.getErrorDescription() : ""));
            }
        });
    }

    /**
     * 初始化
     */
    public void init(Context context, String appId, String uid, String rtmToken, String channelName, RtmListener listener) {
        recording = true;
        // The client is created once and reused; reconnect notices go to the listener of the
        // latest init call.
        rtmListener = listener;
        // The client is created only when absent, so the context and appId of a later init are
        // ignored until release has run.
        if (client == null) {
            try {
                client = RtmClient.createInstance(context.getApplicationContext(), appId, new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                        LogHelper.logError("onConnectionStateChanged - " + state + "-" + reason);
                        // Only a direct change from 4 to 3 counts as a reconnect. For example, 1
                        // to 2 to 3 on the first connect only updates the field, while 3 to 4 to 3
                        // with a channel held calls onReconnected.
                        if (connectionState == 4 && state == 3) {
                            connectionState = state;
                            if (channel != null) {
                                rtmListener.onReconnected();
                            }
                        } else {
                            connectionState = state;
                        }
                    }

                    @Override
                    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                    }

                    @Override
                    public void onTokenExpired() {
                        LogHelper.logError("onTokenExpired");
                    }

                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If creation fails, client stays null, so the login call below also reports
                // onLoginFailed with code -2.
                listener.onError("-1 加入房间异常" + e.getLocalizedMessage());
            }
        }

        login(uid, rtmToken, channelName, listener);
    }

    /**
     * 登录
     */
    public void login(String uid, String rtmToken, String channelName, RtmListener listener) {
        if (listener == null || client == null) {
            listener.onLoginFailed("加入频道失败", -2, "加入频道失败");
            return;
        }

        client.login(rtmToken, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The join is chained into the login success callback, so it never starts before
                // login has finished.
                joinChannel(channelName, listener);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A login failure is reported through onError, not onLoginFailed, with the code
                // and the description joined with no separator.
                listener.onError(errorInfo.getErrorCode() + errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * 加入频道
     */
    public void joinChannel(final String channelName, final RtmListener listener) {
        if (client == null) {
            // Reports code -3 together with the channel name when no client exists.
            listener.onJoinFailed(channelName, -3);
            return;
        }
        // Any previously held channel is left and released before a new one is created.
        leaveChannel();
        channel = client.createChannel(channelName, new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int memberCount) {
            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
                // Each update derives the recording flag again from only the attribute list it
                // receives.
                listener.onRecordingStateChanged(parseRecordingState(attributes));
            }

            @Override
            public void onMessageReceived(final RtmMessage rtmMessage, final RtmChannelMember rtmChannelMember) {
                listener.onMessageReceived(rtmChannelMember.getChannelId(), rtmChannelMember.getUserId(), rtmMessage.getText());
            }

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            }
        });

        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The client may be released between the join and this callback, so it is checked
                // again here.
                if (client != null) {
                    // onJoined below is called right after this fetch starts, without waiting for
                    // it, so listeners cannot count on the recording state arriving first. A
                    // failed fetch leaves them with no initial state.
                    client.getChannelAttributes(channelName, new ResultCallback<List<RtmChannelAttribute>>() {
                        @Override
                        public void onSuccess(List<RtmChannelAttribute> rtmChannelAttributes) {
                            listener.onRecordingStateChanged(parseRecordingState(rtmChannelAttributes));
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {

                        }
                    });
                }
                listener.onJoined(channelName);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                listener.onJoinFailed(channelName, errorInfo.getErrorCode());
            }
        });
    }

    /**
     * 解析频道Attr判断录音状态
     */
    private boolean parseRecordingState(List<RtmChannelAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) return false;
        for (RtmChannelAttribute attr : attributes) {
            // Returns on the first matching key. For example, [HostRecording=1] gives true, while
            // [HostRecording=0] or [Other=1] gives false.
            if (recordingKey.equals(attr.getKey())) return recordingOnValue.equals(attr.getValue());
        }
        return false;
    }

    /**
     * 离开频道
     */
    public void leaveChannel() {
        if (channel != null) {
            // The leave is asynchronous and its result is only logged. The release and nulling
            // below run at once, without waiting for that callback.
            channel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogHelper.logError("leaveChannel onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogHelper.logError("leaveChannel onFailure");
                }
            });

            channel.release();
            // Clearing the field tells joinChannel and setRecordingState that no channel is held.
            channel = null;
        }
    }

    public void release() {
        recording = false;
        // The channel is left before the client is freed, because the channel was created from
        // that client.
        leaveChannel();
        if (client != null) {
            client.release();
            // Clearing the field makes the next init create a new client.
            client = null;
        }
    }
}
