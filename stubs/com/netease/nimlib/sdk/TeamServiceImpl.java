// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): teams live on the IM server, which this
// device has none of: it knows no team, so lookups answer "not found" and changes fail.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class TeamServiceImpl implements TeamService {
    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return Answer.success(new ArrayList<Team>());
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        return Answer.failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return null;
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return Answer.failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        return null;
    }

    @Override
    public List<TeamMember> queryMutedTeamMembers(String teamId) {
        return new ArrayList<>();
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return Answer.failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        return Answer.failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public InvocationFuture<Void> muteTeamMember(String teamId, String account, boolean mute) {
        return Answer.failed(ResponseCode.RES_ENONEXIST);
    }
}
