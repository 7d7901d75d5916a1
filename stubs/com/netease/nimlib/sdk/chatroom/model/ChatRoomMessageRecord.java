// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the chat-room message this device builds.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageRecord;

public class ChatRoomMessageRecord extends MessageRecord implements ChatRoomMessage {
    public ChatRoomMessageRecord(String roomId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType, content, attachment, System.currentTimeMillis());
    }
}
