// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the observers of chat-room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public interface ChatRoomServiceObserver {
    void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register);
}
