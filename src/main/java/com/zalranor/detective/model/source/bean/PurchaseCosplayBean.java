package com.zalranor.detective.model.source.bean;

/**
 * Body of buying a look for oneself (give_to_uid "0") or as a present to another user.
 */
public class PurchaseCosplayBean {
    private String id;
    private int duration;
    private String give_to_uid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getGive_to_uid() {
        return give_to_uid;
    }

    public void setGive_to_uid(String give_to_uid) {
        this.give_to_uid = give_to_uid;
    }
}
