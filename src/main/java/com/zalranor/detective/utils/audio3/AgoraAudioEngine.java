/*
 * Implements AudioEngine on the Agora RtcEngine owned by the app-wide WorkerThread, mapping each
 * call to an engine call and treating a return code of 0 as success. Engine calls go through
 * getEngine(), which creates the worker for channelName if none exists and prepares it before
 * returning its RtcEngine. Listener registration follows config: start() adds it to the worker's
 * event dispatcher, setConfig swaps it and stopWithCallback removes it. Recording and mute flags
 * are cached here, so state queries and unchanged mute requests do not reach the engine.
 */
package com.zalranor.detective.utils.audio3;

import com.blankj.utilcode.util.SPUtils;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.bean.HQAudioBean;
import com.zalranor.detective.utils.audio.ChannelState;
import com.zalranor.detective.utils.audio.RtcEventDispatcher;
import com.zalranor.detective.utils.audio.RtcListener;
import com.zalranor.detective.utils.audio.WorkerThread;
import com.zalranor.detective.utils.log.LogHelper;

import io.agora.rtc.RtcEngine;

public class AgoraAudioEngine extends AudioEngine {
    /**
     * Set only by a successful startRecording and cleared by stopRecording and joinChannel;
     * resetChannel and stopWithCallback read it to decide whether to stop recording first.
     */
    private boolean isRecording = false;
    /**
     * Path of the last successful recording; it is not cleared when recording stops.
     */
    private String recordingPath = null;

    public AgoraAudioEngine(String channelName, String token, String uid, RtcListener rtcListener, int scenario, boolean playSounds) {
        // The super constructor calls start() before this class's field initializers run, so
        // start() must not depend on isRecording or recordingPath; both get their initial values
        // only after super returns.
        super(channelName, token, uid, rtcListener, scenario, playSounds);
    }

    @Override
    public void start() {
        // Runs from the AudioEngine constructor. It initializes the worker thread for channelName
        // and registers config with that worker's dispatcher.
        App.getInstance().initWorkerThread(channelName);
        getWorkerCallback().addListener(config);
    }

    @Override
    public void setConfig(RtcListener config) {
        // The old listener is removed before super replaces the field; otherwise it would stay
        // registered with no reference left to remove it.
        getWorkerCallback().removeListener(this.config);
        super.setConfig(config);
        getWorkerCallback().addListener(this.config);
    }

    @Override
    public void stopMusic() {
        getEngine().stopAudioMixing();
    }

    @Override
    public void resumeMusic() {
        getEngine().resumeAudioMixing();
    }

    @Override
    public void pauseMusic() {
        getEngine().pauseAudioMixing();
    }

    @Override
    public boolean applyEffect(VoiceMode voiceMode) {
        // Type 0 goes to the reverb preset and type 1 to the voice changer, each with the mode
        // value. Any other type leaves applySuccess false and currentEffect unchanged.
        boolean applySuccess = false;
        // 类型0为混响，类型1为变声
        if (voiceMode.getType() == 0) {
            int result = getEngine().setLocalVoiceReverbPreset(voiceMode.getMode());
            if (result == 0) {
                applySuccess = true;
            }
            if (applySuccess) {
                currentEffect = voiceMode;
            }
        } else if (voiceMode.getType() == 1) {
            int result = getEngine().setLocalVoiceChanger(voiceMode.getMode());
            if (result == 0) {
                applySuccess = true;
            }
        }
        if (applySuccess) {
            currentEffect = voiceMode;
        }
        return applySuccess;
    }

    @Override
    public int getMusicPosition() {
        // Position and duration both refer to the mixing session started by playMusic.
        return getEngine().getAudioMixingCurrentPosition();
    }

    @Override
    public int getMusicDuration() {
        return getEngine().getAudioMixingDuration();
    }

    @Override
    public boolean startRecording(String soundOutFilePath) {
        int result = getEngine().startAudioRecording(soundOutFilePath, 44100, 2);
        boolean success = false;
        // Recording state is stored only when the engine returns 0, so a failed start leaves
        // isRecording and recordingPath as they were.
        if (result == 0) {
            success = true;
        }
        if (success) {
            isRecording = true;
            recordingPath = soundOutFilePath;

        }
        return success;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void stopRecording() {
        // The flag is cleared before the engine call, so isRecording() reports false whatever
        // stopAudioRecording returns.
        isRecording = false;
        getEngine().stopAudioRecording();
    }

    @Override
    public void setInEarVolume(int progress) {
        // A positive value turns in-ear monitoring on at that volume, while 0 or below turns it
        // off and sets its volume to 0: 30 enables it at 30, and -5 disables it.
        if (progress > 0) {
            getEngine().enableInEarMonitoring(true);
            getEngine().setInEarMonitoringVolume(progress);
        } else {
            getEngine().enableInEarMonitoring(false);
            getEngine().setInEarMonitoringVolume(0);
        }
    }

    @Override
    public void setClientRole2(int role) {
        // After the role change, role 1 re-sends the cached localMuted through setLocalMute. This
        // bypasses muteLocal's unchanged-value check, so a mute chosen before the role change
        // still applies.
        getEngine().setClientRole(role);
        // 角色为1时重新应用本地静音状态
        if (role == 1) {
            setLocalMute(localMuted);
        }
    }

    @Override
    public void setBitrate(int mBitrate) {
        // super.setBitrate is an empty hook; the value reaches the engine only as the parameter
        // string built by bitrateParams.
        super.setBitrate(mBitrate);
        getEngine().setParameters(bitrateParams(mBitrate));
    }

    public String bitrateParams(int mBitrate) {
        // Builds a one-key JSON object with the number unquoted after the colon; passing 48 yields
        // the key followed by " : 48}".
        return "{\"che.audio.codec.bitrate\" : " + mBitrate + "}";
    }

    @Override
    public void joinChannel(String token, String channelName) {
        // Joining clears the recording flag without calling stopAudioRecording. The three
        // setParameters calls are applied before the audio profile and the join.
        isRecording = false;
        RtcEngine mRtcEngine = getEngine();
        mRtcEngine.setParameters("{\"che.audio.morph.earsback\":true}");
        mRtcEngine.setParameters("{\"che.audio.enable.builtin.aec\":true}");
        mRtcEngine.setParameters("{\"che.audio.force.bluetooth.a2dp\":0}");
        // Scenario 1 takes profile and scenario from config's HQAudioBean when audio is enabled
        // and the bean exists. Otherwise it reads them from SPUtils keys with defaults 0 and 1.
        // Every other scenario uses the fixed pair (0, 1).
        if (scenario != 1) {
            mRtcEngine.setAudioProfile(0, 1);
        } else {
            HQAudioBean hqAudioBean = config.getHqAudioBean();
            int audioProfile;
            int audioScenario;
            if (config.isAudioEnabled() && hqAudioBean != null) {
                //音质设置有效
                audioProfile = hqAudioBean.getAudio_profile();
                audioScenario = hqAudioBean.getAudio_scenario();
            } else {
                audioProfile = SPUtils.getInstance().getInt("agora_audio_profile", 0);
                audioScenario = SPUtils.getInstance().getInt("agora_scenario", 1);

            }
            mRtcEngine.setAudioProfile(audioProfile, audioScenario);
        }
        // uid is parsed at this point, so a non-numeric uid throws NumberFormatException at join
        // time.
        getWorkerThread2().joinChannel(token, channelName, Integer.parseInt(uid));
    }

    @Override
    public void onChangeSuccess() {
        LogHelper.logError("changeSuccess agora");
    }

    protected RtcEventDispatcher getWorkerCallback() {
        // Unlike getEngine, this does not create a worker first; it reads App's current worker
        // directly.
        return App.getInstance().getWorkerThread().getEventDispatcher();
    }

    final protected WorkerThread getWorkerThread2() {
        return App.getInstance().getWorkerThread();
    }


    final protected ChannelState getChannelState() {
        return App.getInstance().getWorkerThread().getChannelState();
    }

    @Override
    public void muteRemote(boolean remoteMuted) {
        // Skips the engine call when the requested state equals the cached one; the cache starts
        // false, so a first muteRemote(false) sends nothing.
        if (this.remoteMuted != remoteMuted) {
            this.remoteMuted = remoteMuted;
            getEngine().muteAllRemoteAudioStreams(remoteMuted);
        }
    }

    @Override
    public void muteLocal(boolean localMuted) {
        // Same unchanged-value check as muteRemote; setLocalMute stores the flag and then sends
        // it.
        if (this.localMuted != localMuted) {
            setLocalMute(localMuted);
        }
    }

    private void setLocalMute(boolean localMuted) {
        this.localMuted = localMuted;
        getEngine().muteLocalAudioStream(this.localMuted);
    }

    @Override
    public void resetChannel(boolean localMuted) {
        if (isRecording) {
            stopRecording();
        }
        // The reset goes through the worker with the channel name held in its ChannelState rather
        // than this engine's channelName field.
        getWorkerThread2().onChannelReset(getChannelState().channelName);
    }

    @Override
    public void stopWithCallback(AudioMixingCallback mixingCallback) {
        // Stops recording if active, stops mixing and resets the channel. ensureWorkerThread then
        // makes sure a started worker exists before config's listener is removed from its
        // dispatcher. onFinished runs last, and only for a non-null callback.
        if (isRecording) {
            stopRecording();
        }
        getEngine().stopAudioMixing();
        resetChannel(false);
        ensureWorkerThread();
        if (config != null) {
            getWorkerCallback().removeListener(config);
        }
        if (mixingCallback != null) {
            mixingCallback.onFinished();
        }
    }

    public RtcEngine getEngine() {
        // If no worker exists, one is created for channelName and a 21 ms sleep follows. prepare()
        // is called on every access before the RtcEngine is returned, so each engine call in this
        // class passes through it.
        if (App.getInstance().getWorkerThread() == null) {
            App.getInstance().initWorkerThread(channelName);
            try {
                Thread.sleep(21);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        WorkerThread worker = App.getInstance().getWorkerThread();
        worker.prepare();
        return worker.getRtcEngine();
    }

    /**
     * Same creation step as getEngine, but it calls start() on the worker instead of prepare() and
     * returns nothing.
     */
    public void ensureWorkerThread() {
        if (App.getInstance().getWorkerThread() == null) {
            App.getInstance().initWorkerThread(channelName);
            try {
                Thread.sleep(21);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        App.getInstance().getWorkerThread().start();
    }

    @Override
    public boolean isRemoteMuted() {
        return remoteMuted;
    }

    @Override
    public boolean isLocalMuted() {
        return localMuted;
    }

    @Override
    public boolean playEffect2(int soundId, String songPath) {
        // Same engine call as playEffectWithOptions with loop false and voiceChat false.
        int result = getEngine().getAudioEffectManager().playEffect(soundId, songPath, 0, 1, 1, 100, false);
        return result == 0;
    }

    @Override
    public boolean playMusic(String filePath, boolean loopback, int cycle) {
        return getEngine().startAudioMixing(filePath, loopback, false, cycle) == 0;
    }

    @Override
    public boolean seekMusic(int duration) {
        return getEngine().setAudioMixingPosition(duration) == 0;
    }

    @Override
    public boolean playEffectWithOptions(int soundId, String songPath, boolean loop, boolean voiceChat) {
        // loop maps to a loop count of -1 and no loop to 0; voiceChat is passed unchanged as the
        // final flag, and the middle arguments are fixed at 1, 1 and 100.
        int result = getEngine().getAudioEffectManager().playEffect(soundId, songPath, loop ? -1 : 0, 1, 1, 100, voiceChat);
        return result == 0;
    }

    @Override
    public boolean setAllEffectsVolume(int progress) {
        return getEngine().getAudioEffectManager().setEffectsVolume(progress) == 0;
    }

    @Override
    public boolean setEffectVolume(int soundId, int progress) {
        return getEngine().getAudioEffectManager().setVolumeOfEffect(soundId, progress) == 0;
    }

    @Override
    public boolean stopAllEffects2() {
        return getEngine().getAudioEffectManager().stopAllEffects() == 0;
    }

    @Override
    public void setMusicPlayoutVolume(int progress) {
        // The return codes of this and the two adjust calls below are discarded, unlike the effect
        // methods, which report them as booleans.
        getEngine().adjustAudioMixingPlayoutVolume(progress);
    }

    @Override
    public void setMusicVolume(int progress) {
        getEngine().adjustAudioMixingVolume(progress);
    }

    @Override
    public void setRecordingVolume(int progress) {
        getEngine().adjustRecordingSignalVolume(progress);
    }

    @Override
    public int getRecordingVolume() {
        return 0;
    }
}
