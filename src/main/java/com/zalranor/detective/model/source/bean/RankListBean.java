/*
 * Holds one ranked user's id, display fields, level and ranked value behind plain accessors; this
 * class does no ordering of rows.
 */
package com.zalranor.detective.model.source.bean;

/**
 * One row of a ranking list, whatever the ranking is by (changed is the ranked value).
 */
public class RankListBean {
    private String id;
    private String nickname;
    private String avatar;
    /**
     * Extra image strings alongside avatar, each null until set.
     */
    private String avatar_mask;
    private String bg_img;
    /**
     * An int level, 0 until set.
     */
    private int level;
    /**
     * An int, so the ranked value has no fraction; it reads 0 until set, the same as a real value
     * of zero.
     */
    private int changed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_mask() {
        return avatar_mask;
    }

    public void setAvatar_mask(String avatar_mask) {
        this.avatar_mask = avatar_mask;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChanged() {
        return changed;
    }

    public void setChanged(int changed) {
        this.changed = changed;
    }
}
