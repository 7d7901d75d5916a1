/*
 * Holds a club_id and a brief text, both strings that stay null until their setters run. Nothing
 * checks their length or content.
 */
package com.zalranor.detective.model.source.bean;

public class FanClubUpdateBean {

    /**
     * club_id : string
     * brief : string
     */

    private String club_id;
    private String brief;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
