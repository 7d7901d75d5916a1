/*
 * Offers two ways to read a team through the SDK's TeamService. One is a synchronous lookup that
 * returns the Team directly. The other is an asynchronous query whose outcome is reported through
 * SimpleCallback.
 */
package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

//群资料：本地有就直接给，没有时向 IM 服务查
public class TeamProvider {

    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    /**
     * Maps the three SDK outcomes onto one callback. Success gives (true, team, RES_SUCCESS). A
     * failure gives (false, null, the SDK's code). An exception gives (false, null, RES_EXCEPTION)
     * and drops the Throwable.
     */
    public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                callback.onResult(true, team, ResponseCode.RES_SUCCESS);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null, code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null, ResponseCode.RES_EXCEPTION);
            }
        });
    }
}
