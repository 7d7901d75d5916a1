/*
 * Two string fields with plain getters and setters; nothing is validated, so an empty or null
 * description is kept as set.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of applying to join a club.
 */
public class ClubApplyBean {
    private String club_id;
    private String description;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
