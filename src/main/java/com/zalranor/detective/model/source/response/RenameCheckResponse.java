/*
 * Holds three int status codes and a String tip, each read and written through plain accessors; no
 * codes are defined or checked here, so callers must compare the raw numbers themselves.
 */
package com.zalranor.detective.model.source.response;

public class RenameCheckResponse {
    /**
     * Unset status fields read 0, which can't be told apart from a real 0 code.
     */
    private int use_status;
    private int prop_user_status;
    private int prop_club_status;
    /**
     * Null until setUse_status_tip is called.
     */
    private String use_status_tip;

    public int getUse_status() {
        return use_status;
    }

    public void setUse_status(int use_status) {
        this.use_status = use_status;
    }

    public int getProp_user_status() {
        return prop_user_status;
    }

    public void setProp_user_status(int prop_user_status) {
        this.prop_user_status = prop_user_status;
    }

    public int getProp_club_status() {
        return prop_club_status;
    }

    public void setProp_club_status(int prop_club_status) {
        this.prop_club_status = prop_club_status;
    }

    public String getUse_status_tip() {
        return use_status_tip;
    }

    public void setUse_status_tip(String use_status_tip) {
        this.use_status_tip = use_status_tip;
    }
}
