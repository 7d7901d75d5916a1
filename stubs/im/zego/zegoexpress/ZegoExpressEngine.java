// Stand-in for Zego Express (im.zego:express, not served; its engine is a native library): one engine
// per process, no audio and no server. A room login is answered through the event handler as a room of
// one (CONNECTING, then CONNECTED), a logout with DISCONNECTED; events arrive on the main thread.
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.entity.ZegoLogConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class ZegoExpressEngine {
    private static ZegoExpressEngine engine;
    private static ZegoLogConfig logConfig;

    final Handler main = new Handler(Looper.getMainLooper());
    private final IZegoEventHandler eventHandler;
    private final Set<String> rooms = new HashSet<>();
    private final Set<String> playingStreams = new HashSet<>();
    private String publishingStream;
    private boolean playStreamsMuted;
    private int soundLevelInterval;
    private boolean headphoneMonitor;
    private int headphoneMonitorVolume;
    private int captureVolume = 100;

    private ZegoExpressEngine(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * The config is only stored here and no log is ever written, while Zego Express writes its log
     * under logPath.
     */
    public static void setLogConfig(ZegoLogConfig config) {
        logConfig = config;
    }

    /** Returns the process's engine, creating it on the first call. */
    public static synchronized ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv,
                                                             ZegoScenario scenario, Application application,
                                                             IZegoEventHandler eventHandler) {
        // The app ID, sign, test flag, scenario and application are ignored here, and so is the
        // handler of any call after the first.
        if (engine == null) {
            engine = new ZegoExpressEngine(eventHandler);
        }
        return engine;
    }

    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine old = engine;
        engine = null;
        Handler main = old != null ? old.main : new Handler(Looper.getMainLooper());
        if (callback != null) {
            main.post(callback::onDestroyCompletion);
        }
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        rooms.add(roomID);
        roomState(roomID, ZegoRoomState.CONNECTING);
        roomState(roomID, ZegoRoomState.CONNECTED);
    }

    public void logoutRoom(String roomID) {
        if (rooms.remove(roomID)) {
            publishingStream = null;
            playingStreams.clear();
            roomState(roomID, ZegoRoomState.DISCONNECTED);
        }
    }

    private void roomState(String roomID, ZegoRoomState state) {
        main.post(() -> {
            if (eventHandler != null) {
                eventHandler.onRoomStateUpdate(roomID, state, 0, new JSONObject());
            }
        });
    }

    /**
     * The stream ID is only recorded here, and onPublisherQualityUpdate is never called, while
     * Zego Express reports publishing quality at intervals while a stream is published.
     */
    public void startPublishingStream(String streamID) {
        publishingStream = streamID;
    }

    public void stopPublishingStream() {
        publishingStream = null;
    }

    /**
     * The stream ID is only recorded here: no audio plays and no onRoomStreamUpdate or
     * onRoomUserUpdate is ever sent, since the room holds only the local user.
     */
    public void startPlayingStream(String streamID) {
        playingStreams.add(streamID);
    }

    public void stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
    }

    public void muteAllPlayStreamAudio(boolean mute) {
        playStreamsMuted = mute;
    }

    /** Nothing is captured or played, so no sound levels are reported. */
    public void startSoundLevelMonitor(int millisecond) {
        soundLevelInterval = millisecond;
    }

    public void enableHeadphoneMonitor(boolean enable) {
        headphoneMonitor = enable;
    }

    public void setHeadphoneMonitorVolume(int volume) {
        headphoneMonitorVolume = volume;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public ZegoAudioEffectPlayer createAudioEffectPlayer() {
        return new ZegoAudioEffectPlayer(main);
    }

    public ZegoMediaPlayer createMediaPlayer() {
        return new ZegoMediaPlayer(main);
    }
}
