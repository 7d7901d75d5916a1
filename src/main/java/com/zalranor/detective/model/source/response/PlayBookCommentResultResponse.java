package com.zalranor.detective.model.source.response;

/**
 * Reply of writing a play-book comment or note: the server's message and the new note's id.
 */
public class PlayBookCommentResultResponse {
    private String msg;
    private int note_id;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNote_id() {
        return note_id;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }
}
