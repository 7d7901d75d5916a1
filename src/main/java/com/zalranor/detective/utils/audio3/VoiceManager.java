/*
 * Singleton front for one AudioEngine that holds the current voice session and the user's volume
 * levels. join picks an engine implementation by type, and startSession builds it, joins the
 * channel and loads saved levels from SPUtils. Later calls such as applyVolumes, setRecordVolume
 * and the music and effect methods forward to that engine only while one exists; with no engine
 * they do nothing or return false or 0. The silenced flag and the record, music and ear-monitor
 * levels are shared state: setters save them and push them to the engine, and release drops the
 * engine and resets two of the levels.
 */
package com.zalranor.detective.utils.audio3;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.model.event.BgmSongStateEvent;
import com.zalranor.detective.utils.audio.RtcListener;
import com.zalranor.detective.utils.audio.rtm.RtmManager;

import java.io.File;

/**
 * 语音管理器
 */
public class VoiceManager {

    /**
     * Null until startSession builds an engine, and null again after release or while join swaps
     * engines; every forwarding method checks it first.
     */
    private AudioEngine engine;
    private static VoiceManager instance;
    /**
     * Set by setSilenced in listen mode; while true, setRecordVolume stores a new level without
     * sending it to the engine, and isMuted reports true.
     */
    private boolean silenced = false;
    /**
     * Upper bound for recordVolume, chosen per engine type in startSession: a saved value
     * defaulting to 400 for type 0, a fixed 200 for type 2.
     */
    private int maxVolume;
    private int musicVolume = 25; //伴奏音量默认为25
    private int recordVolume = 100;//录音音量
    private int earMonitorVolume;
    /**
     * Last value passed to setSongState; reset to 0 by each new session, and 710 counts as playing
     * in isSongActive.
     */
    private int songState;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating a manager.
     */
    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * When an engine exists and its getRecordingVolume() differs from type, the new session starts
     * only from the stop callback, after engine is nulled, because startSession returns early
     * while an engine is still set.
     */
    public void join(String appId, String channelId, int type, String uid, final String token, String audioProfileStr, RtcListener listener, int scenario, boolean shouldListen) {
        // 已有引擎类型不同时，先停止旧引擎再重新加入
        if (engine != null && engine.getRecordingVolume() != type) {
            // The callback runs later, so join returns before the new engine exists in this
            // branch.
            engine.stopWithCallback(new AudioMixingCallback() {
                @Override
                public void onFinished() {
                    engine = null;
                    startSession(appId, channelId, type, uid, token, audioProfileStr, listener, scenario, shouldListen);
                }
            });
        } else {
            startSession(appId, channelId, type, uid, token, audioProfileStr, listener, scenario, shouldListen);
        }
    }

    private void startSession(String appId, String channelId, int type, String uid, String token, String audioProfileStr, RtcListener listener, int scenario, boolean shouldListen) {
        // A second join with a matching type keeps the current engine and its levels untouched.
        if (engine != null) {
            return;
        }
        // Type 0 builds AgoraAudioEngine and type 2 builds ZegoRtcEngine; any other type shows a
        // toast and leaves engine null, so every later call does nothing.
        if (type == 0) {
            maxVolume = SPUtils.getInstance().getInt("interactive_max_volume", 400);
            engine = new AgoraAudioEngine(appId, channelId, audioProfileStr, listener, scenario, shouldListen);
        } else if (type == 2) {
            maxVolume = 200;
            engine = new ZegoRtcEngine(appId, channelId, audioProfileStr, listener, scenario, shouldListen);
        } else {
            ToastUtils.showToast("暂不支持的房间频道,请检查版本更新");
            return;
        }
        engine.joinChannel(uid, token);

        silenced = false;
        // 0: 观众
        if (scenario == 0) {
            // Scenario 0 ignores saved levels: no ear monitoring, and record volume at half of
            // maxVolume, e.g. 200 for the default type 0 bound of 400.
            earMonitorVolume = 0;
            recordVolume = maxVolume / 2;
        } else {
            earMonitorVolume = SPUtils.getInstance().getInt("ear_monitor_volume", 0);
            musicVolume = SPUtils.getInstance().getInt("music_volume", 25);
            recordVolume = SPUtils.getInstance().getInt("record_volume", maxVolume / 2);
            // Saved levels outside the range 26 to maxVolume fall back to half of maxVolume, e.g.
            // type 2 with a saved 20 or 250 both give 100.
            if (recordVolume > maxVolume) {
                recordVolume = maxVolume / 2;
            } else if (recordVolume <= 25) {
                recordVolume = maxVolume / 2;
            }
        }
        // The engine's delayMs receives the same maxVolume chosen above.
        engine.delayMs=maxVolume;
        songState = 0;
    }

    /**
     * 重置音量
     */
    public void applyVolumes() {
        // Calls onChangeSuccess first, then pushes the stored record, music and ear-monitor
        // levels; nothing is saved to preferences here.
        if (engine != null) {
            engine.onChangeSuccess();
            engine.setRecordingVolume(recordVolume);
            engine.setMusicVolume(musicVolume);
            engine.setInEarVolume(earMonitorVolume);
        }

    }

    public void playEffect(int soundId, String file) {
        if (engine != null) {
            engine.playEffect2(soundId, file);
        }
    }

    /**
     * In listen mode, free=true silences by setting the recording volume to 0 rather than muting,
     * and free=false restores the level and unmutes. silenced is updated first, so
     * setRecordVolume's silenced check lets the restored level through. Outside listen mode
     * silenced is cleared and free goes straight to muteLocal.
     */
    public void setSilenced(boolean free, boolean listen) {
        AudioEngine engine = getEngine();
        if (engine != null) {
            if (listen) {
                silenced = free;
                if (free) {
                    engine.setRecordingVolume(0);
                } else {
                    setRecordVolume(recordVolume);
                    engine.muteLocal(free);
                }
            } else {
                silenced = false;
                engine.muteLocal(free);
                engine.setRecordingVolume(recordVolume);
            }
        }

    }

    /**
     * Reports muted when either the silenced flag is set or the engine says local audio is muted;
     * false when there is no engine.
     */
    public boolean isMuted() {
        if (silenced) {
            return true;
        }
        AudioEngine engine = getEngine();
        if (engine != null) {
            return engine.isLocalMuted();
        }
        return false;
    }

    private VoiceManager() {
    }

    public AudioEngine getEngine() {
        return engine;
    }

    public void setPlayerVolume(int volume) {
        if (hasEngine()) {
            getEngine().setClientRole2(volume);
        }
    }

    public void sendText(String text, String sender) {
        // Clears silenced before handing text and sender to the engine's joinChannel.
        silenced = false;
        if (getInstance().hasEngine()) {
            getInstance().getEngine().joinChannel(text, sender);
        }
    }

    public void play(String path) {
        // Plays the path once, with replace false.
        playSong(path, false, 1);
    }

    public int getEarMonitorVolume() {
        return earMonitorVolume;
    }

    public void setEarMonitorVolume(int earMonitorVolume) {
        this.earMonitorVolume = earMonitorVolume;
        // Saved so that startSession can restore it for scenarios other than 0.
        SPUtils.getInstance().put("ear_monitor_volume", earMonitorVolume);
        if (hasEngine()) {
            getEngine().setInEarVolume(this.earMonitorVolume);
        }
    }

    public void setSongState(int state) {
        // Posting only on a change keeps repeated reports of the same state from producing
        // duplicate events.
        if (songState != state) {
            songState = state;
            EventBusUtils.post(new BgmSongStateEvent(state));
        }
    }

    // 710: 播放中
    public boolean isSongActive() {
        return songState == 710;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public int getRecordVolume() {
        return recordVolume;
    }

    public void setMusicVolume(int progress) {
        musicVolume = progress;
        // Saved under the same key startSession reads, falling back to 25 when nothing is saved.
        SPUtils.getInstance().put("music_volume", musicVolume);
        AudioEngine voiceEngine = VoiceManager.getInstance().getEngine();
        if (voiceEngine != null) {
            voiceEngine.setMusicVolume(progress);
        }
    }

    public boolean isEffectPlaying(int soundId) {
        if (getEngine() != null) {
            return getEngine().seekMusic(soundId);
        }
        return false;
    }

    public boolean startBgm(String file) {
        if (engine != null) {
            // RtmManager's recording state is set true only when startRecording succeeds; leave
            // sets it back to false.
            boolean startRecording = engine.startRecording(file);
            if (startRecording) {
                RtmManager.getInstance().setRecordingState(true);
            }
            return startRecording;
        }
        return false;
    }

    public void pause() {
        if (hasEngine()) {
            getEngine().pauseMusic();
        }
    }

    public void resume() {
        if (hasEngine()) {
            getEngine().resumeMusic();
        }
    }

    public int getVoiceLevel() {
        // Returns 0 unless a song is active (state 710); otherwise the engine's music position.
        if (getEngine() != null && isSongActive()) {
            return getEngine().getMusicPosition();
        }
        return 0;
    }

    public int getSoundLevel() {
        // Same gate as getVoiceLevel, returning the engine's music duration instead.
        if (getEngine() != null && isSongActive()) {
            return getEngine().getMusicDuration();
        }
        return 0;
    }

    public void stop() {
        AudioEngine voiceEngine = getEngine();
        if (voiceEngine != null) {
            voiceEngine.stopMusic();
        }
    }

    public void setRecordVolume(int progress) {
        recordVolume = progress;
        // The level is saved even while silenced; it reaches the engine only once silenced is
        // false, e.g. through setSilenced(false, true).
        SPUtils.getInstance().put("record_volume", recordVolume);
        if (silenced) {
            return;
        }
        if (hasEngine()) {
            getInstance().getEngine().setRecordingVolume(recordVolume);
        }
    }

    public boolean isConnected() {
        // True only while an engine exists and it reports recording.
        return engine != null && engine.isRecording();
    }

    public void leave() {
        // Cleared before the engine check, so the recording state is reset even when there is no
        // engine.
        RtmManager.getInstance().setRecordingState(false);
        if (engine != null) {
            engine.stopRecording();
        }
    }

    public VoiceMode getListener() {
        return engine != null ? engine.getCurrentEffect() : null;
    }

    public boolean isRecording() {
        if (getEngine() != null) {
            return getEngine().stopAllEffects2();
        }
        return false;
    }

    public void release() {
        if (engine != null) {
            // Stops without a callback and drops the engine at once, unlike join. recordVolume
            // goes to half of the last maxVolume and musicVolume to 25, while earMonitorVolume and
            // the saved preferences stay.
            engine.stopWithCallback(null);
            engine = null;
        }
        recordVolume = maxVolume / 2;
        musicVolume = 25;
    }

    public boolean hasEngine() {
        return engine != null;
    }

    public boolean setListener(VoiceMode effect) {
        if (engine != null) {
            return engine.applyEffect(effect);
        }
        return false;
    }

    public void setCaptureVolume(int captureVolume) {
        if (engine != null) {
            engine.setBitrate(captureVolume);
        }
    }

    public boolean setChannelVolume(int uid, int volume) {
        if (getEngine() != null) {
            return getEngine().setEffectVolume(uid, volume);
        }
        return false;
    }

    public boolean playSong(String url, boolean replace, int repeat) {
        AudioEngine voiceEngine = getEngine();
        if (voiceEngine != null) {
            return voiceEngine.playMusic(url, replace, repeat);
        }
        return false;
    }

    public void playRecord(String url, int songId) {
        // Prefers a cached local file named from bgmFilePrefix plus songId in the bgm directory,
        // and falls back to the url when that file does not exist.
        String fileName = FileUtils.bgmFilePrefix + songId;
        File songFile = new File(FileUtils.getBgmDir(), fileName);
        if (songFile.exists()) {
            play(songFile.getAbsolutePath());
        } else {
            play(url);
        }
    }

    public boolean playSoundEffect(int uid, String path, boolean overlay) {
        // Same as playSoundEffectEx with shouldSend false.
        return playSoundEffectEx(uid, path, overlay, false);
    }

    public boolean playSoundEffectEx(int uid, String path, boolean overlay, boolean shouldSend) {
        if (getEngine() != null) {
            return getEngine().playEffectWithOptions(uid, path, overlay, shouldSend);
        }
        return false;
    }

    public boolean stopEffect(int index) {
        if (getEngine() != null) {
            return getEngine().setAllEffectsVolume(index);
        }
        return false;
    }
}
