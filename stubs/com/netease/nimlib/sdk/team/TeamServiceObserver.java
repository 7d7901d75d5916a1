// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the observers of the changes the IM server
// makes to this device's teams (a team dissolved or left, members removed, a team or member updated).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {
    void observeTeamRemove(Observer<Team> observer, boolean register);

    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);

    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);
}
