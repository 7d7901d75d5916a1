/*
 * Request body for CommonSource.exitPlaybookMatch, carrying only the team id to leave.
 */
package com.netease.nim.uikit.netease_extension.net.bean;

public class PlaybookMatchExitBean {

    private String team_id;



    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
}
