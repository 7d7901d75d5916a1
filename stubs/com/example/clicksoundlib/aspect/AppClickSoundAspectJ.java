// Replacement for the in-house click-sound module com.example.clicksoundlib (not published):
// the click aspect the woven click handlers call; it plays the click sound, then runs the handler.
package com.example.clicksoundlib.aspect;

import com.example.clicksoundlib.ClickSoundPlayer;

import org.aspectj.lang.ProceedingJoinPoint;

public class AppClickSoundAspectJ {
    private static final AppClickSoundAspectJ INSTANCE = new AppClickSoundAspectJ();

    public static AppClickSoundAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return ClickSoundPlayer.aroundClick(joinPoint);
    }
}
