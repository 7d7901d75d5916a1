/*
 * Pairs a user with an int index, both read and written through plain accessors.
 */
package com.zalranor.detective.model.source.response;

public class LivePendingApplyItemResponse {
    private LiveUserResponse user;
    /**
     * Defaults to 0 when never set.
     */
    private int idx;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }
}
