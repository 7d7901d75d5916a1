/*
 * Gson target for a team's server extension JSON; NeteaseUtil parses it to read club_id.
 */
package com.netease.nim.uikit.netease_extension.bean;

import android.text.TextUtils;

//群的服务端扩展字段：约本群带 team_id，后援团群带 club_id
public class TeamServerExtBean {

    private String team_id;
    private String club_id;

    public String getTeam_id() {
        return team_id;
    }

    public String getClub_id() {
        return club_id;
    }

    /**
     * Decided by team_id alone, without consulting club_id, so an empty or absent team_id gives
     * false.
     */
    public boolean isGroupTeam() {
        return !TextUtils.isEmpty(team_id);
    }
}
