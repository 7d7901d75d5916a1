// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a team (group chat).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

public interface Team {
    String getId();

    String getName();

    String getIcon();

    String getAnnouncement();

    String getCreator();

    int getMemberCount();

    String getExtServer();

    boolean isMyTeam();

    boolean mute();

    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
