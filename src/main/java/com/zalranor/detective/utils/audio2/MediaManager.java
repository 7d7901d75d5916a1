/*
 * Keeps one process-wide registry of sound channels, mapping integer ids to FileFilter handlers
 * and names to ids, and pushes a shared volume and mute state down to VoiceManager and to the
 * player and recorder held in fixed slots. Channel 10001 is created at construction. The player
 * and recorder are stored under 10002 and 1003 by their setters, and named channels get ids from a
 * counter that starts at 0. The effective volume is 0 while muted and the stored volume otherwise;
 * it is recomputed on each change and re-sent to VoiceManager, the player and the recorder.
 * release() drops the singleton, so the next getInstance() builds a new one.
 */
package com.zalranor.detective.utils.audio2;

import android.util.SparseArray;

import com.zalranor.detective.utils.audio3.VoiceManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音播放管理类
 */

public class MediaManager {

    /**
     * 声音通道播放器键值对
     */
    private SparseArray<FileFilter> players;
    /**
     * 保存通道名对应的通道id
     */
    private HashMap<String, Integer> idByName;
    /**
     * 自动命名通道的id
     */
    private int nextId = 0;
    /**
     * 音量
     */
    private int volume = 100;
    /**
     * 是否静音
     */
    private boolean muted = false;
    /**
     * Created lazily by getInstance() and set back to null by release().
     */
    private static MediaManager instance;

    public static MediaManager getInstance() {
        // The outer check skips the lock once an instance exists; the inner check under the lock
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * 10001为播放通道id
     */
    private MediaManager() {
        //设置媒体音量,默认为媒体音量
        VoiceManager.getInstance().setMusicVolume(getEffectiveVolume());
        // This call and the one above both get the effective volume, which for a fresh instance is
        // 100 because volume starts at 100 and muted at false.
        VoiceManager.getInstance().stopEffect(getEffectiveVolume());
        //players用来记录所有声音通道的播放器对象
        players = new SparseArray<>();
        //idByName用来记录自定义声音通道的id
        idByName = new HashMap<>();
        //音乐播放通道id为10001
        players.put(10001, new TypedFileFilter(10001));

    }

    /**
     * 设置音频播放器
     *
     * @param player 设置音频播放器,通道id为10002
     */
    public void setPlayer(AudioPlayer player) {
        // Replaces any earlier player in slot 10002 and syncs the new one to the current effective
        // volume at once, so it starts at 0 if setMuted(true) was called before.
        players.put(10002, player);
        player.setVolume(getEffectiveVolume());
    }

    /**
     * 设置录音器，设置通道id为1003
     *
     * @param recorder 录音器对象
     */
    public void setRecorder(AudioPlayer recorder) {
        // Same pattern as setPlayer but in slot 1003; getRecorder() hands it back only while the
        // stored object is an AudioPlayer.
        players.put(1003, recorder);
        recorder.setVolume(getEffectiveVolume());
    }

    /**
     * 返回音频播放器AudioPlayer,音频播放器通道为10002
     */
    public AudioPlayer getPlayer() {
        // Instead of throwing, this reports a caught NullPointerException through Bugly's
        // CrashReport and returns null.
        if (players == null) {
            CrashReport.postCatchedException(new NullPointerException("playerMap == null"));
            return null;
        }
        if (players.get(10002) != null) {
            FileFilter fileFilter = players.get(10002);
            // The instanceof check returns null for anything else stored at 10002, for example a
            // TypedFileFilter placed there by registerChannel(name, 10002).
            if (fileFilter instanceof AudioPlayer) {
                return (AudioPlayer) fileFilter;
            }
        }
        return null;
    }

    /**
     * 返回录音器AudioPlayer，通道为1003
     */
    public AudioPlayer getRecorder() {
        // Returns null when slot 1003 is empty or holds something other than an AudioPlayer.
        if (players.get(1003) != null) {
            FileFilter fileFilter = players.get(1003);
            if (fileFilter instanceof AudioPlayer) {
                return (AudioPlayer) fileFilter;
            }
        }
        return null;
    }

    /**
     * 根据通道id返回通道对应的播放对象
     *
     * @param channel 通道id
     */
    public FileFilter getChannel(int channel) {
        // Returns null for an id never put into players; a SparseArray lookup of a missing key
        // does not throw.
        return players.get(channel);
    }

    /**
     * 根据通道名返回通道播放对象，未注册时自动注册
     *
     * @param name 通道名
     * @return 通道播放对象
     */
    public FileFilter getChannelByName(String name) {
        // An unknown name takes the next counter value, so the first three new names get ids 0, 1,
        // 2. The counter does not skip ids already taken: if registerChannel("x", 1) ran first,
        // the second unknown name also gets 1 and replaces that channel's TypedFileFilter.
        if (idByName.get(name) == null) {
            registerChannel(name, nextId++);
        }
        // This second lookup reads the id that registerChannel has just stored.
        return this.players.get(idByName.get(name));
    }

    /**
     * 根据通道号返回通道名
     */
    public String nameOf(int channel) {
        // Linear scan over all names. If two names share an id, whichever the HashMap iterates
        // first is returned, and an unknown id yields the empty string rather than null.
        for (Map.Entry<String, Integer> entry : idByName.entrySet()) {
            // getValue() is unboxed to int here, so == compares numbers, not Integer identity.
            if (entry.getValue() == channel) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 播放单首音频文件
     */
    public boolean playAudioFile(String songPath) {
        // Always passes true and -1 as the other two playSong arguments, so callers cannot choose
        // them through this method.
        return VoiceManager.getInstance().playSong(songPath, true, -1);
    }

    /**
     * 查询该id的音效是否正在播放
     */
    public boolean setEffectVolume(int id) {
        return VoiceManager.getInstance().isEffectPlaying(id);
    }

    /**
     * 释放所有音频资源
     */
    public void stopAll() {
        // Only VoiceManager is stopped; the player and recorder slots are left untouched.
        VoiceManager.getInstance().stop();
    }

    /**
     * 注册声音通道
     */
    public void registerChannel(String name, int channel) {
        // Overwrites both maps: re-registering a name moves it to the new id, and reusing an id
        // replaces its handler with a fresh TypedFileFilter that plays effects with this id as its
        // type.
        idByName.put(name, channel);
        players.put(channel, new TypedFileFilter(channel));
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        // There is no range check. The value is stored as given, and the effective volume derived
        // from it is sent to VoiceManager's two calls, then to the player and recorder if present.
        // Named channels are not touched here; setChannelsMuted handles those.
        this.volume = volume;
        VoiceManager.getInstance().setMusicVolume(getEffectiveVolume());
        VoiceManager.getInstance().stopEffect(getEffectiveVolume());
        if (getPlayer() != null) {
            // 媒体播放器
            getPlayer().setVolume(getEffectiveVolume());
        }
        if (getRecorder() != null) {
            getRecorder().setVolume(getEffectiveVolume());
        }
    }

    /**
     * 设置播放静音开关
     *
     * @param muted 静音开关
     */
    public void setPlayerMuted(boolean muted) {
        // 媒体播放器
        AudioPlayer player = getPlayer();
        if (player != null) {
            // Only the player changes. The stored volume and muted flag stay as they were, so the
            // next setVolume or setMuted call overwrites this with the effective volume.
            player.setVolume(muted ? 0 : getEffectiveVolume());
        }
    }

    /**
     * 设置声音播放开关
     *
     * @param muted 静音开关
     */
    public void setChannelsMuted(boolean muted) {
        // 自定义声音播放通道
        for (String name : idByName.keySet()) {
            // Sets each named channel's volume in VoiceManager by its id. With volume 60 and muted
            // false, unmuting sets every named channel to 60; while the global mute is on, both
            // branches give 0.
            Integer channel = idByName.get(name);
            if (channel != null) {
                VoiceManager.getInstance().setChannelVolume(channel, muted ? 0 : getEffectiveVolume());
            }
        }
    }

    /**
     * 总开关
     *
     * @param muted 设置是否静音
     */
    public void setMuted(boolean muted) {
        // Reuses setVolume with the stored level so the new effective volume reaches every target:
        // volume 70 becomes 0 when muted and 70 again when unmuted, and the level is never lost.
        this.muted = muted;
        setVolume(volume);
    }

    /**
     * 释放播放资源
     */
    public void release() {
        // Level and mute are reset before releasing, but these reset values are not sent to
        // VoiceManager here.
        volume = 100;
        muted = false;
        VoiceManager.getInstance().isRecording();
        //释放录音资源
        VoiceManager.getInstance().stop();
        if (getRecorder() != null) {
            getRecorder().release();
        }
        if (getPlayer() != null) {
            //释放播放器资源
            getPlayer().release();
        }
        // Dropping the singleton makes the next getInstance() run the constructor again, with
        // fresh maps and channel 10001, and re-send volume 100 to VoiceManager. Callers that still
        // hold the old reference keep the released player and recorder.
        instance = null;
    }

    /**
     * 重置音频播放器状态
     */
    public void reset() {
        // Unlike release(), this keeps the instance and its channel maps and calls stop2() on the
        // recorder and player instead of releasing them. The reset volume is not sent out until
        // the next setVolume or setMuted.
        volume = 100;
        muted = false;
        VoiceManager.getInstance().isRecording();
        if (getRecorder() != null) {
            getRecorder().stop2();
        }
        if (getPlayer() != null) {
            getPlayer().stop2();
        }
    }

    /**
     * Returns the current volume.
     *
     * @return The volume.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Returns the effective volume of the MediaManager. If the MediaManager is muted, disregards the current volume level.
     *
     * @return The effective volume.
     */
    public int getEffectiveVolume() {
        return muted ? 0 : volume;
    }
}
