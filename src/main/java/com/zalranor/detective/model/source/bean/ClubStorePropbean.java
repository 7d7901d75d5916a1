/*
 * Holds one club_ex_id string, which is null until setClub_ex_id assigns it.
 */
package com.zalranor.detective.model.source.bean;

public class ClubStorePropbean {

    private String club_ex_id;

    public String getClub_ex_id() {
        return club_ex_id;
    }

    public void setClub_ex_id(String club_ex_id) {
        this.club_ex_id = club_ex_id;
    }
}
