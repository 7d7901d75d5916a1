package com.zalranor.detective.module.live.livingroom;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.module.live.livingroom.callbacks.MicController;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piacontent.PiaContentFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch.PiaSearchFragment;

/**
 * Pia (script reading) controls of the room: the config the room sent and who may pick its music.
 * The chosen script shows in the reading panel (PiaContentFragment) over the room; while the panel
 * is open, the host's reading place is the room's progress (the panel's MicController).
 */
public class PiaController implements MicController {
    private final Activity activity;
    private final String roomId;
    private boolean host;
    private int bgmMode;
    private PiaConfigResponse config;
    private PiaContentFragment content;
    private boolean open;

    public PiaController(Activity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    public void setBgmMode(boolean host, int bgmMode) {
        this.host = host;
        this.bgmMode = bgmMode;
        if (content != null) content.updateMusicButton(host, bgmMode);
    }

    /** The room's script: shown in the reading panel, which opens with the first one chosen. */
    public void setConfig(PiaConfigResponse config) {
        this.config = config;
        if (config == null || TextUtils.isEmpty(config.getContent_url())) return;
        if (content == null) {
            content = PiaContentFragment.Factory.newInstance(roomId);
            content.setParentController(this);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_room_overlay, content, "PiaContentFragment").commitNowAllowingStateLoss();
            // the panel folds to its title bar and back (its switcher)
            content.setContainerView(content.requireView());
            content.updateMusicButton(host, bgmMode);
        }
        content.bindConfig(config);
    }

    @Override
    public boolean isMuted() {
        return open && host;
    }

    @Override
    public void setMuted(boolean muted) {
        open = muted;
    }

    /** The panel is gone: the next script opens a new one. */
    @Override
    public void release() {
        content = null;
        open = false;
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
