package com.zalranor.detective.model.source.bean.signalbean;

/**
 * Signal that a user left a mic seat.
 */
public class SignalDownMicBean {
    private String uid;
    private int idx;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
