package com.zalranor.detective.module.live.livingroom;

import android.app.Activity;

import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity;

/**
 * Pia (script reading) controls of the room: the config the room sent and who may pick its music.
 */
public class PiaController {
    private final Activity activity;
    private final String roomId;
    private boolean host;
    private int bgmMode;
    private PiaConfigResponse config;

    public PiaController(Activity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    public void setBgmMode(boolean host, int bgmMode) {
        this.host = host;
        this.bgmMode = bgmMode;
    }

    public void setConfig(PiaConfigResponse config) {
        this.config = config;
    }

    /**
     * Opens the room's song list in pia mode.
     */
    public void show() {
        activity.startActivity(LivingRoomSongsActivity.createIntent(activity, roomId, bgmMode, true));
    }
}
