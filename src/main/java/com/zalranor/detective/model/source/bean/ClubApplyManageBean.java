/*
 * Three plain fields naming the club, the applicant's uid and the decision, with no validation.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of accepting (status 1) or refusing an application to a club.
 */
public class ClubApplyManageBean {
    private String club_id;
    private String uid;
    /**
     * Defaults to 0 when never set, so a body built without setStatus(1) is not an acceptance.
     */
    private int status;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
