package com.zalranor.detective.model.source.response;

/**
 * An upload token, and the club the upload belongs to.
 */
public class UploadTokenResponse {
    private String token;
    private String club_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }
}
