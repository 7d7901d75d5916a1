package com.zalranor.detective.model.source.response;

/**
 * A list of rooms.
 */
public class RoomListResponse {

    /**
     * One room.
     */
    public static class ItemsResponse {
    }
}
