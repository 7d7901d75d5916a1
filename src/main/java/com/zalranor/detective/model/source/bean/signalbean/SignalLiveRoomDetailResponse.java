/*
 * Wraps a single room detail response under the field name room, which is null until setRoom is
 * called.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

public class SignalLiveRoomDetailResponse {
    private LiveRoomDetailResponse room;

    public LiveRoomDetailResponse getRoom() {
        return room;
    }

    public void setRoom(LiveRoomDetailResponse room) {
        this.room = room;
    }
}
