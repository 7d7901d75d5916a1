/*
 * Holds a present card's details as plain fields: the sender's name and avatar, a cnt, tip and
 * description text, and an int status. Each sits behind a getter and setter that pass values
 * through.
 */
package com.zalranor.detective.model.source.response;

/**
 * A diamond card a friend gave: who sent it, what it gives, until when, and whether it was taken (status).
 */
public class PresentCardDetailResponse {
    private String from_name;
    private String from_avatar;
    /**
     * cnt is a whole int and reads 0 when unset.
     */
    private int cnt;
    private String tip;
    private String description;
    /**
     * status is a bare int read as given. An unset status is 0, the same as a stored 0, so the two
     * cannot be told apart.
     */
    private int status;

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public void setFrom_avatar(String from_avatar) {
        this.from_avatar = from_avatar;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
