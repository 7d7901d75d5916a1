// Replacement for the in-house click-sound module com.example.clicksoundlib (not published):
// the click aspect the woven click handlers call; it plays the click sound, then runs the handler.
package com.example.clicksoundlib.aspect;

import com.example.clicksoundlib.ClickSoundPlayer;

import org.aspectj.lang.ProceedingJoinPoint;

public class ClickSoundAspect {
    private static final ClickSoundAspect INSTANCE = new ClickSoundAspect();

    public static ClickSoundAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return ClickSoundPlayer.aroundClick(joinPoint);
    }
}
