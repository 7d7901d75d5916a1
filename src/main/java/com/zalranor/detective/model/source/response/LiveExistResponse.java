package com.zalranor.detective.model.source.response;

/**
 * Whether the live room still exists.
 */
public class LiveExistResponse {
    private boolean exists;

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
