/*
 * Carries the new club's identifier as a string, read through getClub_id once the response is
 * filled.
 */
package com.zalranor.detective.model.source.response;

/**
 * The club just created.
 */
public class CreateClubResponse {
    private String club_id;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }
}
