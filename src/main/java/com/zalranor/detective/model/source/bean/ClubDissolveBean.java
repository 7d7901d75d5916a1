/*
 * Holds a single club_id string, which is null until setClub_id is called.
 */
package com.zalranor.detective.model.source.bean;

public class ClubDissolveBean {

    private String club_id;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }
}
