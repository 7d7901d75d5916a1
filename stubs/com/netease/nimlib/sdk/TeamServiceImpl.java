// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): teams live on the IM server; the teams it
// holds are those a test's own call gave it (ImServer.teamForTest), as the game's HTTP server makes
// them there. This device's account sees the teams it is a member of; an unknown team answers
// "not found", and a change needs the account to be a member (the owner, for the team's fields). The
// server's own changes (ImServer: a team dissolved, a member removed) go to the team observers, as do the
// changes a manager makes (a team's field, a member muted).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TeamServiceImpl implements TeamService, TeamServiceObserver {
    private final AuthServiceImpl auth;
    private final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    private final Observers<Team> removeObservers = new Observers<>();
    private final Observers<List<TeamMember>> memberRemoveObservers = new Observers<>();
    private final Observers<List<Team>> updateObservers = new Observers<>();
    private final Observers<List<TeamMember>> memberUpdateObservers = new Observers<>();

    TeamServiceImpl(AuthServiceImpl auth) {
        this.auth = auth;
    }

    synchronized void put(TeamRecord team) {
        team.auth = auth;
        teams.put(team.getId(), team);
    }

    synchronized void clear() {
        teams.clear();
    }

    /** The server dissolves the team: it is gone, and a member's device is told it lost the team. */
    void dismiss(String teamId) {
        TeamRecord team;
        synchronized (this) {
            team = teams.remove(teamId);
        }
        if (team != null && team.has(auth.getAccount())) {
            team.dismiss();
            removeObservers.tell(team);
        }
    }

    /**
     * The server removes account from the team: this device's own account loses the team, another's
     * removal goes to a member's member observers.
     */
    void removeMember(String teamId, String account) {
        TeamRecord team = find(teamId);
        if (team == null || !team.has(account)) {
            return;
        }
        boolean mine = team.has(auth.getAccount());
        TeamMember member = team.remove(account);
        if (account.equals(auth.getAccount())) {
            removeObservers.tell(team);
        } else if (mine) {
            memberRemoveObservers.tell(Collections.singletonList(member));
        }
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        removeObservers.observe(observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        memberRemoveObservers.observe(observer, register);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        updateObservers.observe(observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        memberUpdateObservers.observe(observer, register);
    }

    private synchronized TeamRecord find(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    /** The team when this device's account is one of its members, else null. */
    private TeamRecord mine(String teamId) {
        TeamRecord team = find(teamId);
        return team != null && team.has(auth.getAccount()) ? team : null;
    }

    @Override
    public synchronized InvocationFuture<List<Team>> queryTeamList() {
        List<Team> list = new ArrayList<>();
        for (TeamRecord team : teams.values()) {
            if (team.has(auth.getAccount())) {
                list.add(team);
            }
        }
        return Answer.success(list);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        TeamRecord team = find(teamId);
        return team != null ? Answer.<Team>success(team) : Answer.<Team>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        // Read from the device's own copy, which holds the teams its account is in.
        return mine(teamId);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamRecord team = find(teamId);
        return team != null ? Answer.success(team.memberList())
                : Answer.<List<TeamMember>>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        TeamRecord team = mine(teamId);
        return team != null ? team.member(account) : null;
    }

    @Override
    public List<TeamMember> queryMutedTeamMembers(String teamId) {
        TeamRecord team = mine(teamId);
        return team != null ? team.mutedMembers() : new ArrayList<TeamMember>();
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        TeamRecord team = mine(teamId);
        if (team == null) {
            return Answer.failed(ResponseCode.RES_ENONEXIST);
        }
        if (!isManager(team)) {
            return Answer.failed(ResponseCode.RES_ENOPERMISSION);
        }
        if (field == TeamFieldEnum.ICON) {
            team.setIcon((String) value);
        } else {
            team.setAnnouncement((String) value);
        }
        updateObservers.tell(Collections.<Team>singletonList(team));
        return Answer.success(null);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        TeamRecord team = mine(teamId);
        if (team == null) {
            return Answer.failed(ResponseCode.RES_ENONEXIST);
        }
        team.setNotifyType(notifyType);
        return Answer.success(null);
    }

    @Override
    public InvocationFuture<Void> muteTeamMember(String teamId, String account, boolean mute) {
        TeamRecord team = mine(teamId);
        if (team == null || !team.has(account)) {
            return Answer.failed(ResponseCode.RES_ENONEXIST);
        }
        if (!isManager(team)) {
            return Answer.failed(ResponseCode.RES_ENOPERMISSION);
        }
        team.setMuted(account, mute);
        memberUpdateObservers.tell(Collections.singletonList(team.member(account)));
        return Answer.success(null);
    }

    private boolean isManager(TeamRecord team) {
        TeamMember me = team.member(auth.getAccount());
        return me != null && me.getType() != TeamMemberType.Normal;
    }
}
