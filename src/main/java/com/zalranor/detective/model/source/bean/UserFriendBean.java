package com.zalranor.detective.model.source.bean;

/**
 * Body of asking a user to be friends, with a message.
 */
public class UserFriendBean {
    private String uid;
    private int type;
    private String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
