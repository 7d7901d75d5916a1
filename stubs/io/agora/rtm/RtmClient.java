// Stand-in for Agora RTM (io.agora.rtm:rtm-sdk, not served): a client with no server. Channel
// attributes live in this process and are shared by every client in it; a login connects at once
// (connection state 3) and every answer arrives on the main thread.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    static final Map<String, List<RtmChannelAttribute>> attributes = new HashMap<>();
    static final List<RtmChannel> joined = new ArrayList<>();

    final Handler main = new Handler(Looper.getMainLooper());
    private final RtmClientListener listener;
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtmClient(listener);
    }

    /**
     * The token is ignored here, so any non-empty user id logs in; the Agora SDK checks the token
     * and fails the login when it is invalid.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(userId)) {
            main.post(() -> callback.onFailure(new ErrorInfo(3, "invalid user id")));
            return;
        }
        this.userId = userId;
        main.post(() -> {
            listener.onConnectionStateChanged(2, 1);
            listener.onConnectionStateChanged(3, 2);
            callback.onSuccess(null);
        });
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    /**
     * This works without a login, unlike the Agora SDK, which rejects attribute operations from a
     * client that is not logged in.
     */
    public void setChannelAttributes(String channelId, List<RtmChannelAttribute> list, ChannelAttributeOptions options,
                                     ResultCallback<Void> callback) {
        List<RtmChannelAttribute> copy = new ArrayList<>(list);
        synchronized (attributes) {
            attributes.put(channelId, copy);
        }
        main.post(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
            if (options != null && options.getEnableNotificationToChannelMembers()) {
                for (RtmChannel channel : new ArrayList<>(joined)) {
                    if (channel.getId().equals(channelId)) {
                        channel.listener.onAttributesUpdated(new ArrayList<>(copy));
                    }
                }
            }
        });
    }

    public void getChannelAttributes(String channelId, ResultCallback<List<RtmChannelAttribute>> callback) {
        List<RtmChannelAttribute> list;
        synchronized (attributes) {
            List<RtmChannelAttribute> stored = attributes.get(channelId);
            list = stored != null ? new ArrayList<>(stored) : new ArrayList<>();
        }
        main.post(() -> callback.onSuccess(list));
    }

    public void release() {
        userId = null;
    }
}
