package com.zalranor.detective.model.source.bean;

/**
 * Body of putting a user on or off the black list.
 */
public class BlackListBean {
    private String uid;
    private int type;
    private int value;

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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
