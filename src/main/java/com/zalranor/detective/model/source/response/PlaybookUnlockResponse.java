package com.zalranor.detective.model.source.response;

/**
 * Whether a play book is unlocked (status 1) and what unlocking it costs.
 */
public class PlaybookUnlockResponse {
    private int status;
    private int cnt;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
