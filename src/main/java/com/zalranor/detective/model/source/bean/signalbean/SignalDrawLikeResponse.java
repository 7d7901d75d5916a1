/*
 * Pairs a LiveUserResponse with an int count cnt, which is zero until setCnt is called; neither
 * value is checked or derived here.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveUserResponse;

public class SignalDrawLikeResponse {

    private LiveUserResponse user;
    private int cnt;

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
