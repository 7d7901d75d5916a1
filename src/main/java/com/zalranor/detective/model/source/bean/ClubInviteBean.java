/*
 * Three string fields (club, invitee uid and invitation text), each set and read with no checks;
 * an unset field stays null.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of inviting a friend to a club.
 */
public class ClubInviteBean {
    private String club_id;
    private String uid;
    private String text;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
