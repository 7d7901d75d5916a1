package com.zalranor.detective.model.source.bean;

/**
 * Body of starting a live-room countdown.
 */
public class LiveCountdownBean {
    private int countdown;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
