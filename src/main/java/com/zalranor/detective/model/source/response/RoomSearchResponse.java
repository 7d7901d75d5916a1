/*
 * Wraps one list of RoomListResponse.ItemsResponse entries; the list is stored and returned as the
 * same reference and stays null until setItems is called.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

public class RoomSearchResponse {

    private List<RoomListResponse.ItemsResponse> items;

    public List<RoomListResponse.ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<RoomListResponse.ItemsResponse> items) {
        this.items = items;
    }
}
