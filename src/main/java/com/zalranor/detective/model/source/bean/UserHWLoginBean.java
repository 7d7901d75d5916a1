/*
 * Holds a login code together with the profile fields sent alongside it; all four are Strings that
 * stay null until set.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of logging in with a store account: its code and the profile it shares.
 */
public class UserHWLoginBean {
    private String code;
    private String nickname;
    private String avatar;
    /**
     * distinct_id is kept apart from the code and the profile fields and is passed through as
     * given, with no check here.
     */
    private String distinct_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getDistinct_id() {
        return distinct_id;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }
}
