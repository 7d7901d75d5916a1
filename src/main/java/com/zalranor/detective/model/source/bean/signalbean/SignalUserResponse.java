/*
 * Wraps a single LiveUserResponse, which is null until setUser is called; no other state is kept.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveUserResponse;

public class SignalUserResponse {
    private LiveUserResponse user;

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }
}
