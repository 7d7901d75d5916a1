/*
 * Builds the preview line for a recent-contact row. For a message from an account other than the
 * current user that is not a notification, it prefixes the sender's team display name. If the
 * contact carries an @-mention marker, the marker is cleared once nothing is unread; otherwise the
 * text is turned into an @-alert string.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 聊天室最近联系人（会话列表）ViewHolder
 */
public class ChatRoomRecentViewHolder extends CommonRecentViewHolder {
    @Override
    protected String getContent(RecentContact recent) {
        String messageContent = recent.getContent();
        String fromAccount = recent.getFromAccount(); //获取发消息者的IMid
        // Own messages, messages with no sender, and notification attachments keep the raw content
        // with no name prefix.
        if (!TextUtils.isEmpty(fromAccount) && !fromAccount.equals(NimUIKit.getAccount()) &&
                !(recent.getAttachment() instanceof NotificationAttachment)) {
            // The contact id is used as the team id when looking up the sender's display name
            // within that team.
            messageContent = getTeamUserDisplayName(recent.getContactId(), fromAccount) + ": " + messageContent;
            //如果被@
            if (TeamMemberAitHelper.hasAitExtension(recent)) {
                // Reading the conversation (unread count zero) is what clears the mention marker,
                // so the alert text shows only while messages remain unread.
                if (recent.getUnreadCount() == 0) {
                    //清除标记
                    TeamMemberAitHelper.clearRecentContactAited(recent);
                } else {
                    //生成@提醒文本
                    messageContent = TeamMemberAitHelper.getAitAlertString(messageContent);
                }
            }
        }
        return messageContent;
    }

    public ChatRoomRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    private String getTeamUserDisplayName(String tid, String account) {
        return TeamHelper.getTeamMemberDisplayName(tid, account);
    }
}
