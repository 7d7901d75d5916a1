// Stand-in for Zego Express (im.zego:express, not served): a media player without audio. A resource
// loads when its path names an existing file or a URL; playback then stays at position 0 until
// stopped.
package im.zego.zegoexpress;

import android.os.Handler;
import android.text.TextUtils;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

import java.io.File;

public final class ZegoMediaPlayer {
    private final Handler main;
    private IZegoMediaPlayerEventHandler handler;
    private String resource;
    private ZegoMediaPlayerState state = ZegoMediaPlayerState.NO_PLAY;
    private boolean repeat;
    private boolean aux;
    private int volume = 60;
    private int playVolume = 60;

    ZegoMediaPlayer(Handler main) {
        this.main = main;
    }

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
        this.handler = handler;
    }

    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
        boolean found = !TextUtils.isEmpty(path) && (path.contains("://") || new File(path).isFile());
        resource = found ? path : null;
        main.post(() -> callback.onLoadResourceCallback(found ? 0 : 1));
    }

    public void start() {
        if (resource != null) {
            setState(ZegoMediaPlayerState.PLAYING);
        }
    }

    public void pause() {
        if (state == ZegoMediaPlayerState.PLAYING) {
            setState(ZegoMediaPlayerState.PAUSING);
        }
    }

    public void resume() {
        if (state == ZegoMediaPlayerState.PAUSING) {
            setState(ZegoMediaPlayerState.PLAYING);
        }
    }

    public void stop() {
        if (state != ZegoMediaPlayerState.NO_PLAY) {
            setState(ZegoMediaPlayerState.NO_PLAY);
        }
    }

    private void setState(ZegoMediaPlayerState newState) {
        state = newState;
        main.post(() -> {
            if (handler != null) {
                handler.onMediaPlayerStateUpdate(this, newState, 0);
            }
        });
    }

    /**
     * The millisecond target is ignored here, and the position stays at 0, so a seek on a loaded
     * resource reports success without moving.
     */
    public void seekTo(long millisecond, IZegoMediaPlayerSeekToCallback callback) {
        if (callback != null) {
            main.post(() -> callback.onSeekToTimeCallback(resource != null ? 0 : 1));
        }
    }

    /**
     * Always 0 here, while Zego Express gives the played position in milliseconds.
     */
    public long getCurrentProgress() {
        return 0;
    }

    /**
     * Always 0 here, while Zego Express gives the loaded resource's length in milliseconds.
     */
    public long getTotalDuration() {
        return 0;
    }

    public void enableRepeat(boolean enable) {
        repeat = enable;
    }

    public void enableAux(boolean enable) {
        aux = enable;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPlayVolume(int volume) {
        this.playVolume = volume;
    }
}
