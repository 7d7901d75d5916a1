// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the chat rooms this device is in. Entering
// needs a login; a message sent in a room that was entered goes to the message-status observers. The
// rooms the IM server holds with their extensions are those a test's own call gave it
// (ImServer.chatRoomForTest); their info answers with that extension. A message the server hands to
// this device in a room (ImServer.chatRoomMessageForTest) goes to the receive observers.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.MessageRecord;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ChatRoomServiceImpl implements ChatRoomService, ChatRoomServiceObserver {
    private final AuthServiceImpl auth;
    private final Set<String> rooms = new HashSet<>();
    private final Map<String, Map<String, Object>> extensions = new HashMap<>();
    private final Observers<ChatRoomMessage> statusObservers = new Observers<>();
    private final Observers<List<ChatRoomMessage>> receiveObservers = new Observers<>();

    ChatRoomServiceImpl(AuthServiceImpl auth) {
        this.auth = auth;
    }

    synchronized void put(String roomId, Map<String, Object> extension) {
        extensions.put(roomId, extension);
    }

    synchronized void clear() {
        extensions.clear();
    }

    void receive(ChatRoomMessage message) {
        receiveObservers.tell(Collections.singletonList(message));
    }

    @Override
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        if (auth.getAccount() == null) {
            return Answer.failed(ResponseCode.RES_EXCEPTION);
        }
        rooms.add(data.getRoomId());
        return Answer.success(new EnterChatRoomResultData(data.getRoomId()));
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        rooms.remove(roomId);
    }

    @Override
    public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return rooms.contains(roomId) || extensions.containsKey(roomId)
                ? Answer.success(new ChatRoomInfo(extensions.get(roomId)))
                : Answer.<ChatRoomInfo>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        boolean in;
        synchronized (this) {
            in = rooms.contains(message.getSessionId());
        }
        if (!in) {
            message.setStatus(MsgStatusEnum.fail);
            statusObservers.tell(message);
            return Answer.failed(ResponseCode.RES_ENONEXIST);
        }
        if (message instanceof MessageRecord) {
            ((MessageRecord) message).sentBy(auth.getAccount());
        }
        message.setStatus(MsgStatusEnum.success);
        statusObservers.tell(message);
        return Answer.success(null);
    }

    @Override
    public void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register) {
        statusObservers.observe(observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receiveObservers.observe(observer, register);
    }
}
