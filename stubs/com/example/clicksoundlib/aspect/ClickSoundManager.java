// Replacement for the in-house click-sound module com.example.clicksoundlib (not published):
// the click aspect the woven click handlers call; it plays the click sound, then runs the handler.
package com.example.clicksoundlib.aspect;

import com.example.clicksoundlib.ClickSoundPlayer;

import org.aspectj.lang.ProceedingJoinPoint;

public class ClickSoundManager {
    private static final ClickSoundManager INSTANCE = new ClickSoundManager();

    public static ClickSoundManager aspectOf() {
        return INSTANCE;
    }

    public static ClickSoundManager getInstance() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return ClickSoundPlayer.aroundClick(joinPoint);
    }

    public Object play(ProceedingJoinPoint joinPoint) throws Throwable {
        return ClickSoundPlayer.aroundClick(joinPoint);
    }
}
