/*
 * Holds the fields of one report behind plain getters and setters that store and return values as
 * given, with no checks of their own.
 */
package com.zalranor.detective.model.source.bean;

import java.util.List;

/**
 * Body of reporting a player of a room, with the reason, the text and the photos.
 */
public class ReportBean {
    private String to_uid;
    private String room_id;
    /**
     * reason is a primitive int, so a report built without calling setReason carries 0 rather than
     * no value.
     */
    private int reason;
    private String description;
    /**
     * setImages stores the caller's list itself, so later changes to that list also show in this
     * body.
     */
    private List<String> images;

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
