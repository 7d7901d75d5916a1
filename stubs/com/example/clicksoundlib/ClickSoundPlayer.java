// Replacement for the in-house click-sound module com.example.clicksoundlib (not published):
// plays the click sound when enabled, through Android's AudioManager and MediaPlayer.
package com.example.clicksoundlib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

public final class ClickSoundPlayer {
    private static volatile boolean enabled = true;
    private static Context appContext;

    private ClickSoundPlayer() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Plays a raw sound resource once, when sounds are enabled. */
    public static void play(Context context, int rawRes) {
        if (!enabled) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /** Plays the system key-click sound, when sounds are enabled. */
    public static void playClick(Context context) {
        Context ctx = context != null ? context : appContext;
        if (!enabled || ctx == null) {
            return;
        }
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /** The around advice of the woven click handlers: the click sound, then the handler. */
    public static Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        Context context = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                context = ((View) arg).getContext();
                break;
            }
        }
        playClick(context);
        return joinPoint.proceed();
    }
}
