package com.zalranor.detective.model.source.bean;

/**
 * A gift to open once the live room from a link has loaded.
 */
public class LiveGiftBean {
    private String roomId;
    private String giftId;

    public LiveGiftBean(String roomId, String giftId) {
        this.roomId = roomId;
        this.giftId = giftId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
