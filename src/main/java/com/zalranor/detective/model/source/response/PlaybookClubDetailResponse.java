/*
 * Holds a club's name, the id and image of its play book, the current member count, a status code
 * and a group value.
 */
package com.zalranor.detective.model.source.response;

/**
 * A play-book club: its play book, how many are in it, and its state.
 */
public class PlaybookClubDetailResponse {
    private String name;
    private String playbook_id;
    private String image;
    /**
     * Reads 0 when unset, the same as an empty club.
     */
    private int current_number;
    /**
     * An int code whose values this class does not define. It reads 0 when unset.
     */
    private int status;
    /**
     * Has a getter but no setter, so it keeps 0 unless the field is written directly.
     */
    private int group;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCurrent_number() {
        return current_number;
    }

    public void setCurrent_number(int current_number) {
        this.current_number = current_number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGroup() {
        return group;
    }
}
