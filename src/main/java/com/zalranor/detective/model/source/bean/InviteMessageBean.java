package com.zalranor.detective.model.source.bean;

/**
 * Body of inviting a user to a room by message.
 */
public class InviteMessageBean {
    private String room_id;
    private String to_uid;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }
}
