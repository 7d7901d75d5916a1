// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a member of a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public interface TeamMember {
    String getAccount();

    String getTeamNick();

    TeamMemberType getType();
}
