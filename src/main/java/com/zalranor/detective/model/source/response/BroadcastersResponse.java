/*
 * Describes one broadcaster seat in a live room: seat index, mute, ready and progress flags,
 * presence markers and a nested user. It exposes the uid and index through PlayerIdentity. Values
 * are returned as stored, except getCountdown_until, which turns a stored deadline into the
 * seconds left.
 */
package com.zalranor.detective.model.source.response;

import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.PlayerIdentity;

public class BroadcastersResponse implements PlayerIdentity {

    public String inPlace = "";//当前位置
    /**
     * isOnline starts true and is_offline starts false; they are separate fields with separate
     * setters, and nothing keeps them in step.
     */
    private boolean isOnline = true;//是否在线
    private boolean is_offline = false;

    /**
     * Stored as an absolute time in epoch seconds, since the getter compares it with
     * currentTimeMillis divided by 1000.
     */
    private int countdown_until;

    public boolean isIs_offline() {
        return is_offline;
    }

    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }

    /**
     * 获取剩余倒计时（秒），已到期时返回-1
     */
    public long getCountdown_until() {
        // Example: with countdown_until at 1000 and now at 940, it returns 60. With now at 1000 or
        // later, it returns -1, so a deadline equal to now already counts as expired.
        Long now = System.currentTimeMillis() / 1000;
        if (countdown_until > now) return countdown_until - now;
        return -1;
    }

    public void setCountdown_until(int countdown_until) {
        this.countdown_until = countdown_until;
    }

    /**
     * idx : 0
     * is_muted : false
     * progress : 1
     * is_ready : false
     */

    private int idx;
    private boolean is_muted;
    private LiveUserResponse user;
    private int progress;
    private boolean is_ready;


    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public boolean isIs_muted() {
        return is_muted;
    }

    public void setIs_muted(boolean is_muted) {
        this.is_muted = is_muted;
    }

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * getIs_ready and isIs_ready both return the same is_ready field.
     */
    public boolean getIs_ready() {
        return is_ready;
    }

    public void setIs_ready(boolean is_ready) {
        this.is_ready = is_ready;
    }


    public boolean isIs_ready() {
        return is_ready;
    }

    public String getInPlace() {
        return inPlace;
    }

    public void setInPlace(String inPlace) {
        this.inPlace = inPlace;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    @Override
    public String getUid() {
        // Returns null when no user is attached, so callers of getUid must handle null.
        if (user != null) return user.getId();
        return null;
    }

    @Override
    public int getIndex() {
        return idx;
    }
}
