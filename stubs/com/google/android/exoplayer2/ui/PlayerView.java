// Replacement for ExoPlayer's PlayerView (exoplayer-ui is not served at the 2.14 the core uses): a frame
// holding a SurfaceView that the set player renders video into; it has no playback controls, so there
// is no controller to hide, and its plain surface (no spherical GL view) needs no resume or pause.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.clearVideoSurfaceView(surfaceView);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void hideController() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
