package com.zalranor.detective.model.source.response;

/**
 * Whether the user may read the play book of a game (status 1).
 */
public class UserGameCheckResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
