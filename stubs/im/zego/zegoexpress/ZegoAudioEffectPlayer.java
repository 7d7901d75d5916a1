// Stand-in for Zego Express (im.zego:express, not served): an effect player without audio. A started
// effect ends at once (PLAY_ENDED); one with no path fails (NO_PLAY with an error).
package im.zego.zegoexpress;

import android.os.Handler;
import android.text.TextUtils;

import im.zego.zegoexpress.callback.IZegoAudioEffectPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioEffectPlayState;
import im.zego.zegoexpress.entity.ZegoAudioEffectPlayConfig;

import java.util.HashMap;
import java.util.Map;

public final class ZegoAudioEffectPlayer {
    private final Handler main;
    private final Map<Integer, Integer> volumes = new HashMap<>();
    private int volumeAll = 100;
    private IZegoAudioEffectPlayerEventHandler handler;

    ZegoAudioEffectPlayer(Handler main) {
        this.main = main;
    }

    public void setEventHandler(IZegoAudioEffectPlayerEventHandler handler) {
        this.handler = handler;
    }

    public void start(int audioEffectID, String path, ZegoAudioEffectPlayConfig config) {
        ZegoAudioEffectPlayState state = TextUtils.isEmpty(path) ? ZegoAudioEffectPlayState.NO_PLAY : ZegoAudioEffectPlayState.PLAY_ENDED;
        int errorCode = TextUtils.isEmpty(path) ? 1 : 0;
        main.post(() -> {
            if (handler != null) {
                handler.onAudioEffectPlayStateUpdate(this, audioEffectID, state, errorCode);
            }
        });
    }

    /**
     * Nothing happens here because no effect is ever left playing, while Zego Express stops every
     * effect that is playing.
     */
    public void stopAll() {
    }

    /**
     * Volumes are only stored here and nothing reads them back; Zego Express applies them to the
     * effect's sound.
     */
    public void setVolume(int audioEffectID, int volume) {
        volumes.put(audioEffectID, volume);
    }

    public void setVolumeAll(int volume) {
        volumeAll = volume;
        volumes.clear();
    }
}
