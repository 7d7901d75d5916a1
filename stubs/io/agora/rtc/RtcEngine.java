// Stand-in for Agora RTC (io.agora.rtc:full-sdk; served, but its engine is a native library that does
// not load on the JVM): an engine with no audio and no server. Joining answers onJoinChannelSuccess (a
// channel of one: no other user joins), leaving answers onLeaveChannel, and a role change while in a
// channel answers onClientRoleChanged; events arrive on the main thread. Calls return 0 on success and
// a negative code when refused (-2 bad argument, -3 no mix playing, -17 already in the channel).
// Test members, not the SDK's (the names ending ForTest): a test reads the app id, the channel joined with
// its uid and token and the recording volume, and feeds a volume report.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private final String appId;
    private String token;
    private int uid;
    private final IAudioEffectManager effects = new IAudioEffectManager(this);
    private String channel;
    private long joinedAt;
    private int role = 2;
    private boolean localMuted;
    private boolean remoteMuted;
    private String mixingFile;
    private String recordingFile;
    private int audioProfile;
    private int audioScenario;
    private int reverbPreset;
    private int voiceChanger;
    private boolean inEarMonitoring;
    private int inEarMonitoringVolume = 100;
    private int mixingVolume = 100;
    private int mixingPlayoutVolume = 100;
    private int recordingVolume = 100;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    interface Event {
        void send(IRtcEngineEventHandler handler);
    }

    void post(Event event) {
        main.post(() -> {
            if (handler != null) {
                event.send(handler);
            }
        });
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** A uid of 0 gets one assigned, as the service would. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        this.token = token;
        joinedAt = System.currentTimeMillis();
        int assigned = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        this.uid = assigned;
        post(h -> h.onJoinChannelSuccess(channelName, assigned, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            stats.users = 1;
            channel = null;
            mixingFile = null;
            post(h -> h.onLeaveChannel(stats));
        }
        return 0;
    }

    public int setClientRole(int role) {
        int old = this.role;
        this.role = role;
        if (channel != null && old != role) {
            post(h -> h.onClientRoleChanged(old, role));
        }
        return 0;
    }

    public int setParameters(String parameters) {
        return TextUtils.isEmpty(parameters) ? -2 : 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    public int setLocalVoiceReverbPreset(int preset) {
        reverbPreset = preset;
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        this.voiceChanger = voiceChanger;
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        inEarMonitoringVolume = volume;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        if (TextUtils.isEmpty(filePath)) {
            return -2;
        }
        recordingFile = filePath;
        return 0;
    }

    public int stopAudioRecording() {
        recordingFile = null;
        return 0;
    }

    /** No audio: a mix is accepted when its path is given and stays at position 0 until stopped. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath)) {
            return -2;
        }
        mixingFile = filePath;
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        return 0;
    }

    public int pauseAudioMixing() {
        return mixingFile != null ? 0 : -3;
    }

    public int resumeAudioMixing() {
        return mixingFile != null ? 0 : -3;
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        return mixingFile != null ? 0 : -3;
    }

    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        mixingPlayoutVolume = volume;
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return effects;
    }

    public String appIdForTest() {
        return appId;
    }

    /** The channel the engine is in, or null. */
    public String channelForTest() {
        return channel;
    }

    public int uidForTest() {
        return uid;
    }

    public String tokenForTest() {
        return token;
    }

    public int recordingVolumeForTest() {
        return recordingVolume;
    }

    /** Reports the speaker uid at volume (0-255), as the service does for a channel's speakers. */
    public void volumeIndicationForTest(int uid, int volume) {
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        info.volume = volume;
        post(h -> h.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{info}, volume));
    }
}
