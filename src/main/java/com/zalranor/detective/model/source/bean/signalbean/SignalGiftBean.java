/*
 * Holds one gift event of a live room: gift id and count, a box id, the sender and receiver as
 * LiveUserResponse objects, a message and two flags.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveUserResponse;

/**
 * Signal of a gift given in a live room: who gave which gift to whom, how many, and whether it came from a box.
 */
public class SignalGiftBean {
    private int gift_id;
    private int gift_count;
    /**
     * box_id is a primitive int, so an absent value reads as 0.
     */
    private int box_id;
    /**
     * is_from_box is a boxed Boolean and can be null; unboxing it straight into a boolean then
     * throws NullPointerException, so check it for null first.
     */
    private Boolean is_from_box;
    private String msg;
    /**
     * from_user and to_user are held by reference as whole user objects, not as ids.
     */
    private LiveUserResponse from_user;
    private LiveUserResponse to_user;
    /**
     * allMicGift is a primitive boolean, unlike is_from_box, so it is false when never set.
     */
    private boolean allMicGift;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getBox_id() {
        return box_id;
    }

    public void setBox_id(int box_id) {
        this.box_id = box_id;
    }

    public Boolean getIs_from_box() {
        return is_from_box;
    }

    public void setIs_from_box(Boolean is_from_box) {
        this.is_from_box = is_from_box;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LiveUserResponse getFrom_user() {
        return from_user;
    }

    public void setFrom_user(LiveUserResponse from_user) {
        this.from_user = from_user;
    }

    public LiveUserResponse getTo_user() {
        return to_user;
    }

    public void setTo_user(LiveUserResponse to_user) {
        this.to_user = to_user;
    }

    public boolean isAllMicGift() {
        return allMicGift;
    }

    public void setAllMicGift(boolean allMicGift) {
        this.allMicGift = allMicGift;
    }
}
