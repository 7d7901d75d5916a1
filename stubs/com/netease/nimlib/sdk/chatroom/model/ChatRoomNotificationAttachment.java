// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the attachment of a chat-room notification.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public abstract class ChatRoomNotificationAttachment extends NotificationAttachment {
}
