// Replacement for the in-house click-sound module com.example.clicksoundlib (not published):
// the click aspect the woven click handlers call; it plays the click sound, then runs the handler.
package com.example.clicksoundlib.sound;

import org.aspectj.lang.ProceedingJoinPoint;

public class ClickSoundPlayer {
    private static final ClickSoundPlayer INSTANCE = new ClickSoundPlayer();

    public static ClickSoundPlayer getInstance() {
        return INSTANCE;
    }

    public Object play(ProceedingJoinPoint joinPoint) throws Throwable {
        return com.example.clicksoundlib.ClickSoundPlayer.aroundClick(joinPoint);
    }
}
