package com.zalranor.detective.utils;

import android.content.Context;

import com.zalranor.detective.model.AppDataManager;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.utils.audio3.VoiceManager;

/**
 * Background music follows the switch stored in AppDataManager.
 */
public class BgmUtils {

    /**
     * Applies the stored switch at once: while it is off the media player and the given sound
     * channel are muted; while it is on they get the media manager's volume back.
     */
    public static void updateBgm(Context context, int channel) {
        boolean enabled = AppDataManager.getInstance().isBgmEnabled();
        MediaManager manager = MediaManager.getInstance();
        manager.setPlayerMuted(!enabled);
        VoiceManager.getInstance().setChannelVolume(channel, enabled ? manager.getEffectiveVolume() : 0);
    }
}
