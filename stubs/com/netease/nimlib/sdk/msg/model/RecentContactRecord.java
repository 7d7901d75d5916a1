// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a conversation this device keeps, showing its
// last message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RecentContactRecord implements RecentContact {
    private final String contactId;
    private IMMessage last;
    private int unread;

    public RecentContactRecord(String contactId) {
        this.contactId = contactId;
    }

    public void setLastMessage(IMMessage message) {
        last = message;
    }

    /** A received message that nobody was reading counts as unread until the count is cleared. */
    public void countUnread(boolean read) {
        unread = read ? 0 : unread + 1;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return last == null ? null : last.getFromAccount();
    }

    @Override
    public String getContent() {
        return last == null ? null : last.getContent();
    }

    @Override
    public MsgAttachment getAttachment() {
        return last == null ? null : last.getAttachment();
    }

    @Override
    public int getUnreadCount() {
        return unread;
    }
}
