/*
 * Holds a single boolean that stays false until setRoom_permission_change_bg(true) is called.
 */
package com.zalranor.detective.model.source.response;

public class LiveRoomPermissionResponse {
    private boolean room_permission_change_bg;

    public boolean isRoom_permission_change_bg() {
        return room_permission_change_bg;
    }

    public void setRoom_permission_change_bg(boolean room_permission_change_bg) {
        this.room_permission_change_bg = room_permission_change_bg;
    }
}
