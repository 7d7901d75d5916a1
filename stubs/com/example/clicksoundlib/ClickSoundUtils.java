// Replacement for the in-house click-sound module com.example.clicksoundlib (not published):
// the switch of the click sound.
package com.example.clicksoundlib;

public final class ClickSoundUtils {
    private ClickSoundUtils() {
    }

    public static void setEnabled(boolean on) {
        ClickSoundPlayer.setEnabled(on);
    }
}
