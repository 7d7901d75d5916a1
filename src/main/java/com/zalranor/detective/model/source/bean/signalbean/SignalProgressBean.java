/*
 * Reports one player's progress as an int index, an int progress value and a readiness flag, which
 * default to 0, 0 and false until set.
 */
package com.zalranor.detective.model.source.bean.signalbean;

/**
 * Signal of a player's download progress of the play book and readiness.
 */
public class SignalProgressBean {
    private int idx;
    private int progress;
    private boolean is_ready;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The getter is named isIs_ready because the field itself starts with is_.
     */
    public boolean isIs_ready() {
        return is_ready;
    }

    public void setIs_ready(boolean is_ready) {
        this.is_ready = is_ready;
    }
}
