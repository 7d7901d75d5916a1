// Stand-in for Agora RTC (io.agora.rtc:full-sdk; its engine is a native library): sound effects
// without audio. A played effect with a path ends at once (onAudioEffectFinished); methods return 0 on
// success.
package io.agora.rtc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IAudioEffectManager {
    private final RtcEngine engine;
    private final Map<Integer, Double> volumes = new HashMap<>();
    private double effectsVolume = 100;

    IAudioEffectManager(RtcEngine engine) {
        this.engine = engine;
    }

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        if (TextUtils.isEmpty(filePath)) {
            return -2;
        }
        engine.post(h -> h.onAudioEffectFinished(soundId));
        return 0;
    }

    public int setEffectsVolume(double volume) {
        effectsVolume = volume;
        return 0;
    }

    public int setVolumeOfEffect(int soundId, double volume) {
        volumes.put(soundId, volume);
        return 0;
    }

    public int stopAllEffects() {
        return 0;
    }
}
