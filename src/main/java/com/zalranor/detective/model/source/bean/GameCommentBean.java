package com.zalranor.detective.model.source.bean;

/**
 * Body of rating a finished game; the reason goes with an unsatisfied (-1) mark.
 */
public class GameCommentBean {
    private String room_id;
    private int mark;
    private String reason;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
