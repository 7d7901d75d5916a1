package com.zalranor.detective.utils.audio;

import android.content.Context;
import android.os.HandlerThread;

import com.zalranor.detective.utils.log.LogHelper;

import io.agora.rtc.RtcEngine;

/**
 * The Agora engine's thread: it makes the RtcEngine for its app id, with the dispatcher's handler,
 * joins and leaves channels and keeps the joined channel in its ChannelState.
 */
public class WorkerThread extends HandlerThread {
    private final Context context;
    private final String appId;
    private final ChannelState channelState = new ChannelState();
    private final RtcEventDispatcher eventDispatcher;
    private RtcEngine rtcEngine;

    public WorkerThread(Context context, String appId) {
        super("AgoraWorkerThread");
        this.context = context;
        this.appId = appId;
        eventDispatcher = new RtcEventDispatcher(context, channelState);
    }

    // The engine asks for start() whenever it needs the worker; a running worker is left as it is.
    @Override
    public synchronized void start() {
        if (getState() == State.NEW) {
            super.start();
        }
    }

    public synchronized void prepare() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(context, appId, eventDispatcher.engineHandler);
            } catch (Exception e) {
                LogHelper.logError("agora engine: " + e.getMessage());
            }
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public RtcEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public ChannelState getChannelState() {
        return channelState;
    }

    // The engine is in one channel at a time: the one it is in (a larp room's, before a place's private
    // chat) is left first.
    public void joinChannel(String token, String channelName, int uid) {
        prepare();
        if (channelState.channelName != null) rtcEngine.leaveChannel();
        rtcEngine.joinChannel(token, channelName, "", uid);
        channelState.channelName = channelName;
        channelState.uid = uid;
    }

    public void onChannelReset(String channelName) {
        if (rtcEngine != null && channelName != null) {
            rtcEngine.leaveChannel();
        }
        channelState.clear();
    }
}
