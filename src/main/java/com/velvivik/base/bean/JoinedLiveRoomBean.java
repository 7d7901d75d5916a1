/*
 * Serializable holder for a live room's id and password. Both the constructor and setRoomPwd turn
 * a null password into an empty string, so getRoomPwd never returns null. roomId is stored as
 * given and may be null.
 */
package com.velvivik.base.bean;

import java.io.Serializable;

public class JoinedLiveRoomBean implements Serializable {

    private String roomId;
    private String roomPwd;

    public JoinedLiveRoomBean(String roomId, String roomPwd) {
        this.roomId = roomId;
        this.roomPwd = roomPwd == null ? "" : roomPwd;
    }

    public JoinedLiveRoomBean(String roomId) {
        this(roomId, null);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomPwd(String roomPwd) {
        if (roomPwd == null) {
            this.roomPwd = "";
        } else
            this.roomPwd = roomPwd;
    }

}
