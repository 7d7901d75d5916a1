/*
 * Activity base for the in-game screens. It rewrites display density so layouts treat the screen
 * as 360 dp wide, and it wraps the VoiceManager singleton for joining, muting, reading volume and
 * leaving the voice channel. A micEnabled flag tracks whether a voice token is present. Subclasses
 * supply the voice listener and a hook for when a token arrives.
 */
package com.zalranor.detective.base;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.audio.RtcListener;
import com.zalranor.detective.utils.audio3.AudioEngine;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 游戏内渲染主Activity
 */
public abstract class BaseGamingActivity extends BasePhotoActivity {
    /**
     * Starts true. updateMicEnabled flips it and reports each flip to the caller.
     */
    protected boolean micEnabled = true;

    public void adaptScreenDensity() {
        //按360dp屏宽重新设置density
        DisplayMetrics displayMetrics = App.getAppContext().getResources().getDisplayMetrics();
        // Example: a widthPixels of 1080 gives density 1080 / 360 = 3.0 and densityDpi 3.0 × 160 =
        // 480, so 360 dp spans the full width. These values are written into the application's
        // metrics first.
        displayMetrics.density = displayMetrics.widthPixels / 360f;
        displayMetrics.densityDpi = (int) (displayMetrics.density * 160f);

        DisplayMetrics displayMetrics1 = getResources().getDisplayMetrics();
        // The same values are copied onto this activity's metrics. scaledDensity is set equal to
        // density, so sp text sizes no longer follow the system font scale.
        displayMetrics1.scaledDensity = displayMetrics.density;
        displayMetrics1.density = displayMetrics.density;
        displayMetrics1.densityDpi = displayMetrics.densityDpi;
    }

    public int updateMicEnabled(String token) {
        // Returns 1 when the token is empty and the mic was on, which turns it off. Returns 0 when
        // a token is present and the mic was off, which turns it on. Returns -1 when nothing
        // changes, for example an empty token while the mic is already off.
        if (TextUtils.isEmpty(token) && micEnabled) {
            micEnabled = false;
            return 1;//mute
        } else if (!TextUtils.isEmpty(token) && !micEnabled) {
            micEnabled = true;
            return 0;//not mute
        }
        return -1;
    }

    ////////////////////////audio////////////////////////////////////

    /**
     * 初始化语音频道
     *
     * @param appId
     * @param channelName
     * @param uid
     * @param token       语音sdk需要的token
     */
    public synchronized void joinVoiceChannel(String appId, String channelName,
                                              int uid, String token, String mId, String hrtUrl, int
                                                      channelStatus, boolean emptyVoiceToken) {
        // The method is synchronized on the activity, so overlapping joins run one at a time. Any
        // exception is printed and sent to Bugly rather than thrown.
        try {
            VoiceManager.getInstance()
                    .join(appId, channelName, uid, token, mId, hrtUrl, getVoiceConfig(),
                            channelStatus,
                            emptyVoiceToken);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public boolean isSelfMuted() {
        return VoiceManager.getInstance().isMuted();
    }

    public boolean isRemoteMuted() {
        AudioEngine engine = VoiceManager.getInstance().getEngine();
        // Without an engine, the remote side is reported as not muted.
        if (engine != null) {
            return engine.isRemoteMuted();
        }
        return false;
    }

    /**
     * 加载语音，遮罩状态改变
     *
     * @param muted
     */
    public void muteRemote(boolean muted) {
        // Without an engine it only shows a toast.
        AudioEngine engine = VoiceManager.getInstance().getEngine();
        if (engine != null) {
            engine.muteRemote(muted);
            // In scenario 1 the music playout volume follows the mute too: 0 when muted, otherwise
            // the volume stored in VoiceManager.
            if (engine.getScenario() == 1) {
                engine.setMusicPlayoutVolume(muted ? 0 : VoiceManager.getInstance()
                        .getMusicVolume());
            }
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string
                    .init_voice_channeling));
        }
    }

    protected abstract RtcListener getVoiceConfig();

    protected abstract void onVoiceTokenReceived(String appId);

    protected void setMuted(boolean muted) {
        // The non-forced form of setVoiceState.
        setVoiceState(muted, false);
    }

    protected void setVoiceState(boolean muted, boolean force) {
        VoiceManager.getInstance().setSilenced(muted, force);
    }

    public void resetChannel(boolean localMuted) {
        AudioEngine engine = VoiceManager.getInstance().getEngine();
        // Does nothing when there is no engine.
        if (engine != null) {
            engine.resetChannel(localMuted);
        }
    }


    public void setVoiceParams(String key, String value) {
        VoiceManager.getInstance().sendText(key, value);
    }

    public int getVoiceVolume() {
        // -1 means no engine exists; otherwise the engine's recording volume is returned.
        int volume = -1;
        if (VoiceManager.getInstance().hasEngine()) {
            volume = VoiceManager.getInstance().getEngine().getRecordingVolume();
        }
        return volume;
    }

    public void leaveVoiceChannel() {
        // Does nothing when no engine exists.
        if (VoiceManager.getInstance().hasEngine()) {
            VoiceManager.getInstance().release();
        }
    }


}
