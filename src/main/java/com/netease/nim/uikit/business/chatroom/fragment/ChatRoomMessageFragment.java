/*
 * Shows one chat room's messages and its input panel once init is called with a room id. init
 * builds a Container for the room, a GamingChatRoomAdapter over the shared items list and a
 * ChatRoomInputPanel. It then subscribes to the SDK's chat room message-status and
 * incoming-message pushes, and onDestroyView unsubscribes both. Incoming messages for this room
 * are appended to items, sent messages are appended before the send request, and status pushes
 * refresh the matching row. Because items is the adapter's backing list, every change to it is
 * followed by the matching notify call.
 */
package com.netease.nim.uikit.business.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.ChatRoomInputPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalranor.detective.utils.netease.customchatroom.customchatroomadapter.GamingChatRoomAdapter;

import java.util.ArrayList;
import java.util.List;

//聊天室的聊天区（在界面布局里声明）：init 传入房间号后显示消息并可发言
public class ChatRoomMessageFragment extends Fragment implements ModuleProxy {

    private View rootView;
    private String roomId;
    private ChatRoomInputPanel inputPanel;
    /**
     * The same list instance the adapter was given; it is changed here directly, so every add must
     * be followed by a notify call for the adapter to see it.
     */
    private final List<ChatRoomMessage> items = new ArrayList<>();
    private ChatRoomMsgAdapter adapter;

    private final Observer<ChatRoomMessage> statusObserver = new Observer<ChatRoomMessage>() {
        @Override
        public void onEvent(ChatRoomMessage message) {
            // Pushes cover all rooms; status changes for other rooms, or any that arrive before
            // init sets roomId, are ignored.
            if (roomId == null || !roomId.equals(message.getSessionId())) {
                return;
            }
            // Linear scan; only the first message that isTheSame matches is refreshed, and a
            // message not in the list is ignored.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isTheSame(message)) {
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    };

    private final Observer<List<ChatRoomMessage>> incomingObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (ChatRoomMessage message : messages) {
                // A batch can mix rooms; for example, three messages of which two belong to roomId
                // insert two rows, each notified at the new last index.
                if (roomId != null && roomId.equals(message.getSessionId())) {
                    items.add(message);
                    adapter.notifyItemInserted(items.size() - 1);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads rootView, so init may only be called after onCreateView.
        rootView = inflater.inflate(R.layout.nim_chat_room_message_fragment, container, false);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void init(String roomId) {
        init(roomId, false);
    }

    //isGaming：游戏内聊天，发送键常显
    public void init(String roomId, boolean isGaming) {
        // roomId is set before the observers are registered, so the first push is already filtered
        // by it.
        this.roomId = roomId;
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this, true);
        RecyclerView messageListView = rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here, not in onCreateView; the observers that use it are
        // registered only after this line.
        adapter = new GamingChatRoomAdapter(messageListView, items, container);
        messageListView.setAdapter(adapter);
        ChatRoomSessionCustomization customization = NimUIKit.getCommonChatRoomSessionCustomization();
        // A null customization or a null action list gives the panel an empty action list.
        List<BaseAction> actions = customization != null && customization.actions != null
                ? customization.actions : new ArrayList<BaseAction>();
        inputPanel = new ChatRoomInputPanel(container, rootView, actions, isGaming);
        // Registered on each init call and removed in onDestroyView through the same observer
        // instances held in these fields.
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(statusObserver, true);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, true);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // The cast requires a ChatRoomMessage; any other IMMessage type throws ClassCastException.
        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) message;
        // The message is shown before it is sent, so later status pushes find it in items and
        // refresh its row.
        items.add(chatRoomMessage);
        adapter.notifyItemInserted(items.size() - 1);
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false);
        // True is returned without waiting for the send to finish.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // inputPanel is null until init runs, for example if the fragment pauses before init.
        if (inputPanel != null) {
            inputPanel.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(statusObserver, false);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, false);
    }
}
