/*
 * Holds the editable profile fields, each a String that stays null until its setter is called; the
 * class has no logic of its own.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of editing the user's own profile; only the fields set are changed.
 */
public class UserInfoBean {
    private String nickname;
    private String avatar;
    /**
     * gender and birth are Strings, so their format is chosen by the caller; this class neither
     * parses nor checks them.
     */
    private String gender;
    private String birth;
    /**
     * city_id is kept as a String, not a number, even when it holds only digits.
     */
    private String city_id;
    private String motto;
    /**
     * bg_img, like avatar, is only a String reference; no image is loaded or held here.
     */
    private String bg_img;
    private String guide;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }
}
