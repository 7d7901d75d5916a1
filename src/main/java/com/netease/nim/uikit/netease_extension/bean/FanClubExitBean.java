/*
 * Request body holding a single club_id string, read and written through its getter and setter.
 */
package com.netease.nim.uikit.netease_extension.bean;

//退出后援团的请求体
public class FanClubExitBean {

    private String club_id;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }
}
