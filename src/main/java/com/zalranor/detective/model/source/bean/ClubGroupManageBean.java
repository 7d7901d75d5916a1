/*
 * Four plain fields with getters and setters and no checks; the club and member are strings, the
 * target group and change are ints.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of moving a member of a club to another group (9 the plain members).
 */
public class ClubGroupManageBean {
    private String club_id;
    private String uid;
    /**
     * Defaults to 0 when never set, not to 9.
     */
    private int group;
    private int change;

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

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }
}
