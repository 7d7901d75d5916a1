// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the notification that a team's fields changed.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.Map;

public abstract class UpdateTeamAttachment extends NotificationAttachment {
    public abstract Map<TeamFieldEnum, Object> getUpdatedFields();
}
