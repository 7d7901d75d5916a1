package com.zalranor.detective.model.source.response;

/**
 * A user banned from a live room, and until when.
 */
public class LiveBlackItemResponse {
    private LiveUserResponse user;
    private int until;

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }

    public int getUntil() {
        return until;
    }

    public void setUntil(int until) {
        this.until = until;
    }
}
