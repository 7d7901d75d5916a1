package com.zalranor.detective.model.event;

/**
 * A chat room change; type 1: the room screen was closed.
 */
public class ChatRoomEvent {

    private String roomId;
    private int type;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
