/*
 * Bridges RTC engine callbacks to every registered RtcListener. The engine calls engineHandler,
 * which logs some events, stores the joined uid in the shared ChannelState, turns int uids into
 * strings and volumes into a 0-100 scale, and then passes each event to every listener. Several
 * engine events go through the generic onEvent as a numeric type code with arguments that differ
 * per event. Listeners are kept as map keys, so adding the same listener twice keeps one entry.
 * Adding or removing a listener while a dispatch loop runs does not throw.
 */
package com.zalranor.detective.utils.audio;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RtcEventDispatcher {
    private final Context context;
    /**
     * Used as a concurrent set: only the keys matter, and the stored 0 has no meaning.
     */
    private final ConcurrentHashMap<RtcListener, Integer> listeners = new ConcurrentHashMap<>();
    private final ChannelState channelState;

    public RtcEventDispatcher(Context ctx, ChannelState state) {
        context = ctx;
        channelState = state;
    }

    public void addListener(RtcListener listener) {
        listeners.put(listener, 0);
    }

    public void removeListener(RtcListener listener) {
        listeners.remove(listener);
    }

    /**
     * Events reach listeners only through this handler. Each override below loops over the
     * listeners registered at that moment.
     */
    final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        private final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(this.getClass());

        @Override
        public void onError(int err) {
            this.logger.debug("onError " + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // uid & 4294967295L widens the signed int to a long that keeps its low 32 bits, so a
            // uid of -1 is logged as 4294967295 and never as a negative number.
            logger.debug("onJoinChannelSuccess " + channel + " " + (uid & 4294967295L) + " " + elapsed);
            // The uid is stored before the listeners are notified, so any listener that reads the
            // shared ChannelState sees the new value.
            channelState.uid = uid;
            for (RtcListener listener : listeners.keySet()) {
                // Listeners get the signed decimal form, for example "-1" rather than the unsigned
                // value logged above. elapsed is always passed as 0 here.
                listener.onJoinChannelSuccess(channel, String.valueOf(uid), 0);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // A rejoin is only logged: ChannelState is not updated and no listener is notified.
            this.logger.debug("onRejoinChannelSuccess " + channel + " " + (uid & 4294967295L) + " " + elapsed);
        }

        @Override
        public void onWarning(int warn) {
            this.logger.debug("onWarning " + warn);
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            for (RtcListener listener : listeners.keySet()) {
                listener.onAudioMixingStateChanged(state, errorCode);
            }
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();

            for (RtcListener listener : listeners.keySet()) {
                // Forwarded as event code 19 with no arguments.
                listener.onEvent(19);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            for (RtcListener listener : listeners.keySet()) {
                listener.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            logger.debug("onUserJoined " + (uid & 4294967295L) + " " + elapsed);
            for (RtcListener listener : listeners.keySet()) {
                listener.onUserJoined(String.valueOf(uid), elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            logger.debug("onUserOffline " + (uid & 4294967295L) + " " + reason);
            for (RtcListener listener : listeners.keySet()) {
                listener.onUserOffline(String.valueOf(uid), reason);
            }
        }

        @Override
        public void onConnectionLost() {
            for (RtcListener listener : listeners.keySet()) {
                // Forwarded as event code 13 with the single argument 3.
                listener.onEvent(13, 3);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // Null or empty arrays skip dispatch entirely, so listeners never receive an empty
            // list.
            if (speakers == null || speakers.length == 0) {
                return;
            }
            List<UserIdentity> volumes = new ArrayList<>();
            // Integer math multiplies before it divides: volume 128 gives 12800 / 255 = 50 and 255
            // gives 100. Dividing first would turn every value below 255 into 0.
            for (AudioVolumeInfo speaker : speakers) {
                // scale volume from 0-255 to 0-100
                volumes.add(new UserIdentity(String.valueOf(speaker.uid), speaker.volume * 100 / 255));
            }
            // The same list instance is handed to every listener.
            for (RtcListener listener : listeners.keySet()) {
                listener.onAudioVolumeIndication(volumes);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (RtcListener listener : listeners.keySet()) {
                // Forwarded as event code 20. The stats are ignored, and ChannelState is not
                // cleared here.
                listener.onEvent(20);
            }
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
            for (RtcListener listener : listeners.keySet()) {
                listener.onAudioEffectFinished(soundId);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            for (RtcListener listener : listeners.keySet()) {
                // Forwarded as code 11 with the raw int uid, unlike the typed callbacks, which get
                // string uids.
                listener.onEvent(11, uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            for (RtcListener listener : listeners.keySet()) {
                // Forwarded as code 7 with the int uid and the muted flag. The base handler is not
                // called.
                listener.onEvent(7, uid, muted);
            }
        }
    };
}
