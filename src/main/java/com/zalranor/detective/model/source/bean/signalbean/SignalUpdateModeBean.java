package com.zalranor.detective.model.source.bean.signalbean;

/**
 * Signal that a live room changed its mode (the page it shows).
 */
public class SignalUpdateModeBean {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
