/*
 * Carries a live user and a hide_effect flag. The flag starts false and stays false unless
 * setHide_effect(true) is called, so a value that is never set reads as not hidden.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveUserResponse;

public class SignalUserEnterResponse {
    private LiveUserResponse user;

    private boolean hide_effect = false;

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }

    public boolean isHide_effect() {
        return hide_effect;
    }

    public void setHide_effect(boolean hide_effect) {
        this.hide_effect = hide_effect;
    }
}
