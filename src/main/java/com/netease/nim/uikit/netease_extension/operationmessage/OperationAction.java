/*
 * Chat input action, with its icon and title taken from resources, that sends a new, unfilled
 * OperationMessage to the current conversation when clicked. In a chat room it builds a chat room
 * custom message. Otherwise it builds a custom message for the session type, with the
 * service_message string as its text.
 */
package com.netease.nim.uikit.netease_extension.operationmessage;

import com.velvivik.base.utils.StringHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class OperationAction extends BaseAction {
    public OperationAction () {
        super(R.drawable.message_plus_guess_selector, R.string.operation_title);
    }

    @Override
    public void onClick() {

        OperationMessage operationMessage = new OperationMessage();
        IMMessage message = null;
        // A null container falls through to the non-chat-room branch.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), operationMessage);
        } else {

            message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), StringHelper.getResourceString(R.string.service_message), operationMessage);
        }
        sendMessage(message);

    }
}
