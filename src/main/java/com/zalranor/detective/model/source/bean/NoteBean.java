/*
 * Holds a note's text together with a time string, both optional.
 */
package com.zalranor.detective.model.source.bean;

import android.text.TextUtils;

public class NoteBean {

    private boolean empty;
    private String time;
    private String noteStr;

    /**
     * Computed on each call: true only when time and noteStr are both null or empty. A note
     * holding only a time, or only text, is therefore not empty.
     */
    public boolean isEmpty() {
        return (TextUtils.isEmpty(time) && TextUtils.isEmpty(noteStr));
    }

    public NoteBean() {
    }

    public NoteBean(String time, String noteStr) {
        this.time = time;
        this.noteStr = noteStr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNoteStr() {
        return noteStr;
    }

    public void setNoteStr(String noteStr) {
        this.noteStr = noteStr;
    }
}
