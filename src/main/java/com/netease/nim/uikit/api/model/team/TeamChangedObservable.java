/*
 * Subscribes in its constructor to four SDK team pushes: team removed, teams updated, members
 * updated and members removed. Each push is fanned out to the matching observer list. Team data
 * events go to TeamDataChangedObserver entries and member events go to
 * TeamMemberDataChangedObserver entries. Both lists are guarded by the instance lock. Registration
 * is synchronized, and each dispatch iterates over a copy taken under that lock, so the callbacks
 * themselves run outside the lock.
 */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

//群资料、群成员变化的观察者登记；变化由 IM 服务端推送，IM 服务转给这里登记的观察者
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public TeamChangedObservable() {
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamRemove(new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                // The removal push carries a single Team, which is passed unchanged to
                // onRemoveTeam.
                for (TeamDataChangedObserver o : copy(teamObservers)) {
                    o.onRemoveTeam(team);
                }
            }
        }, true);
        service.observeTeamUpdate(new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                for (TeamDataChangedObserver o : copy(teamObservers)) {
                    o.onUpdateTeams(teams);
                }
            }
        }, true);
        service.observeMemberUpdate(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                for (TeamMemberDataChangedObserver o : copy(memberObservers)) {
                    o.onUpdateTeamMember(members);
                }
            }
        }, true);
        service.observeMemberRemove(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                for (TeamMemberDataChangedObserver o : copy(memberObservers)) {
                    o.onRemoveTeamMember(members);
                }
            }
        }, true);
    }

    //观察者可能在回调里注销自己
    private synchronized <T> List<T> copy(List<T> observers) {
        // Taking the copy inside a synchronized method keeps it consistent with concurrent
        // register calls.
        return new ArrayList<>(observers);
    }

    /**
     * Adding an already registered observer is ignored, so each observer is notified once per
     * event; unregistering an absent one does nothing.
     */
    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
        if (register) {
            if (!teamObservers.contains(o)) {
                teamObservers.add(o);
            }
        } else {
            teamObservers.remove(o);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
        if (register) {
            if (!memberObservers.contains(o)) {
                memberObservers.add(o);
            }
        } else {
            memberObservers.remove(o);
        }
    }
}
