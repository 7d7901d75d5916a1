package com.zalranor.detective.model.source.bean;

/**
 * Body of leaving a play-book club.
 */
public class PlaybookClubExitBean {
    private int club_id;

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }
}
