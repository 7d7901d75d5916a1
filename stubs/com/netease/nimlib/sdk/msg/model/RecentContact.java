// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a conversation in the recent-contacts list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface RecentContact {
    String getContactId();

    String getFromAccount();

    String getContent();

    MsgAttachment getAttachment();

    int getUnreadCount();
}
