package com.zalranor.detective.model.event;

/**
 * The voice engine's background song state code (710: playing).
 */
public class BgmSongStateEvent {

    private final int state;

    public BgmSongStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
