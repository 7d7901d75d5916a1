/*
 * Holds the user's current room as a numeric id plus the room's name and image, all plain fields
 * with getters and setters; name and image are null until set.
 */
package com.zalranor.detective.model.source.response;

/**
 * The room a user is in now, if any (room_id 0 none).
 */
public class UserRoomStatusResponse {
    private int room_id;
    private String name;
    private String image;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
