/*
 * Abstract base for a voice and music engine. It stores the channel, token, uid, listener and
 * scenario and calls start() from its constructor. Shared mute flags and the current effect live
 * here for subclasses to update. Recording, bitrate and effect application have default no-op or
 * false implementations, while the music, effect and mute operations are abstract.
 */
package com.zalranor.detective.utils.audio3;

import com.zalranor.detective.utils.audio.RtcListener;

public abstract class AudioEngine {
    protected String channelName;
    protected int scenario;
    protected String token;
    protected String uid;
    protected boolean enabled;
    protected RtcListener config;

    /**
     * Both start false; AgoraAudioEngine compares requests against them to skip unchanged mute
     * changes.
     */
    protected boolean remoteMuted;
    protected boolean localMuted;
    public int delayMs = 400;

    /**
     * Null until a subclass records a successfully applied effect.
     */
    protected VoiceMode currentEffect;

    public AudioEngine(String channelName, String token, String uid, RtcListener config, int scenario, boolean enabled) {
        this.channelName = channelName;
        this.token = token;
        this.uid = uid;
        this.config = config;
        this.scenario = scenario;
        this.enabled = enabled;
        // Called last, so a subclass sees every base field set, but the subclass's own field
        // initializers have not run yet.
        start();
    }

    public int getScenario() {
        return scenario;
    }

    public VoiceMode getCurrentEffect() {
        return currentEffect;
    }

    /**
     * This only replaces the field. A subclass that registers the listener elsewhere must override
     * it to move that registration, as AgoraAudioEngine does.
     */
    public void setConfig(RtcListener config) {
        this.config = config;
    }

    public abstract void start();

    public abstract void setClientRole2(int role);

    public abstract void setInEarVolume(int progress);

    public abstract void joinChannel(String token, String channelName);

    public abstract void muteRemote(boolean remoteMuted);

    public abstract void muteLocal(boolean localMuted);

    public abstract void resetChannel(boolean localMuted);

    public void setBitrate(int mBitrate) {

    }

    /**
     * The default reports the effect as not applied and leaves currentEffect unchanged.
     */
    public boolean applyEffect(VoiceMode voiceMode) {
        return false;
    }

    public abstract void onChangeSuccess();

    /**
     * Base engines report no recording: starting fails and isRecording stays false.
     */
    public boolean startRecording(String soundOutFilePath) {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public void stopRecording() {

    }

    public abstract void stopWithCallback(AudioMixingCallback mixingCallback);

    public abstract boolean isRemoteMuted();

    /*音乐相关*/
    public abstract boolean playMusic(String filePath, boolean loopback, int cycle);

    public abstract void setMusicPlayoutVolume(int progress);

    public abstract void pauseMusic();

    public abstract void stopMusic();

    public abstract void resumeMusic();

    public abstract int getMusicPosition();

    public abstract boolean seekMusic(int duration);

    public abstract int getMusicDuration();

    public abstract void setMusicVolume(int progress);

    public abstract boolean isLocalMuted();

    /*音效相关*/
    public abstract boolean playEffect2(int soundId, String songPath);

    public abstract boolean playEffectWithOptions(int soundId, String songPath, boolean loop, boolean voiceChat);

    public abstract boolean stopAllEffects2();

    public abstract boolean setAllEffectsVolume(int progress);

    public abstract boolean setEffectVolume(int soundId, int progress);

    public abstract int getRecordingVolume();

    public abstract void setRecordingVolume(int progress);
}
