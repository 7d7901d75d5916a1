package com.zalranor.detective.module.live.livingroom;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch.PiaSearchFragment;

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
     * Opens the pia play-book search, where the host picks the room's pia play book (with the ad of
     * the config the room sent, if any).
     */
    public void show() {
        String adUrl = config == null || config.getAd_url() == null ? "" : config.getAd_url();
        PiaSearchFragment.Companion.newInstance(roomId, config == null ? null : config.getAd_icon(), adUrl)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "PiaSearchFragment");
    }
}
