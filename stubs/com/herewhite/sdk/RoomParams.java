// Stand-in for the Herewhite/Netless whiteboard SDK (not served): which room to join, with its token.
package com.herewhite.sdk;

public class RoomParams {
    private final String uuid;
    private final String roomToken;

    public RoomParams(String uuid, String roomToken) {
        this.uuid = uuid;
        this.roomToken = roomToken;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRoomToken() {
        return roomToken;
    }
}
