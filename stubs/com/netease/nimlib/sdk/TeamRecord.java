// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a team the IM server holds, its members
// (the creator as owner) and how its messages notify this device's account.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TeamRecord implements Team {
    private final String id;
    private final String name;
    private final String creator;
    private final String extServer;
    private String icon;
    private String announcement;
    private final Map<String, TeamMember> members = new LinkedHashMap<>();
    private final Set<String> muted = new HashSet<>();
    private TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;
    AuthServiceImpl auth;

    TeamRecord(String id, String name, String icon, String creator, String extServer, List<String> others) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.creator = creator;
        this.extServer = extServer;
        members.put(creator, new Member(creator, TeamMemberType.Owner));
        for (String account : others) {
            if (!members.containsKey(account)) {
                members.put(account, new Member(account, TeamMemberType.Normal));
            }
        }
    }

    synchronized boolean has(String account) {
        return account != null && members.containsKey(account);
    }

    synchronized TeamMember member(String account) {
        return members.get(account);
    }

    /** Takes account out of the team, with its mute. */
    synchronized TeamMember remove(String account) {
        muted.remove(account);
        return members.remove(account);
    }

    /** A dissolved team has no members left. */
    synchronized void dismiss() {
        members.clear();
        muted.clear();
    }

    synchronized List<TeamMember> memberList() {
        return new ArrayList<>(members.values());
    }

    synchronized List<TeamMember> mutedMembers() {
        List<TeamMember> list = new ArrayList<>();
        for (TeamMember member : members.values()) {
            if (muted.contains(member.getAccount())) {
                list.add(member);
            }
        }
        return list;
    }

    synchronized void setMuted(String account, boolean mute) {
        if (mute) {
            muted.add(account);
        } else {
            muted.remove(account);
        }
    }

    synchronized void setIcon(String icon) {
        this.icon = icon;
    }

    synchronized void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    synchronized void setNotifyType(TeamMessageNotifyTypeEnum notifyType) {
        this.notifyType = notifyType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized String getIcon() {
        return icon;
    }

    @Override
    public synchronized String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public synchronized int getMemberCount() {
        return members.size();
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    @Override
    public boolean isMyTeam() {
        return auth != null && has(auth.getAccount());
    }

    @Override
    public synchronized boolean mute() {
        return notifyType == TeamMessageNotifyTypeEnum.Mute;
    }

    @Override
    public synchronized TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return notifyType;
    }

    private static class Member implements TeamMember {
        private final String account;
        private final TeamMemberType type;

        Member(String account, TeamMemberType type) {
            this.account = account;
            this.type = type;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getTeamNick() {
            // A team nick is set by the member in the team; none is.
            return null;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }
    }
}
