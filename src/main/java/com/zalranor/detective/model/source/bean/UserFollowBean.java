package com.zalranor.detective.model.source.bean;

/**
 * Body of following or unfollowing a user; type says which.
 */
public class UserFollowBean {
    private String uid;
    private int type;

    public UserFollowBean() {
    }

    public UserFollowBean(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
