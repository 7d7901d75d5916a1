package com.zalranor.detective.utils.netease.customchatroom;

import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.zalranor.detective.model.callback.ActionCallback;

/**
 * Chat area of a game room. With the argument "showInput" false the room screen supplies its own
 * input and the fragment only lists messages; a tap on the list is handed to the ActionCallback.
 */
public class GamingChatRoomMsgFragment extends ChatRoomMessageFragment {

    public interface ChatRoomListener {
    }

    private ActionCallback actionCallback;
    private ChatRoomListener chatRoomListener;
    private ChatRoomMsgAdapter.ChatRoomUserInfoLisenter userInfoListener;
    private String userInfoAccount;
    private boolean editable = true;

    public void setChatRoom(String roomId, boolean isGaming) {
        init(roomId, isGaming);
        getChatView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && actionCallback != null) {
                    actionCallback.onAction();
                }
                return false;
            }
        });
        updateInput();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateInput();
    }

    private void updateInput() {
        if (getRootView() == null) {
            return;
        }
        boolean showInput = getArguments() == null || getArguments().getBoolean("showInput", true);
        getRootView().findViewById(R.id.messageActivityBottomLayout).setVisibility(showInput && editable ? View.VISIBLE : View.GONE);
    }

    public View getChatView() {
        return getRootView() == null ? null : getRootView().findViewById(R.id.messageListView);
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setChatRoomListener(ChatRoomListener chatRoomListener) {
        this.chatRoomListener = chatRoomListener;
    }

    // The account whose card the room asked for, with the listener of the player list.
    public void showUserInfo(String account, boolean isGaming, ChatRoomMsgAdapter.ChatRoomUserInfoLisenter listener) {
        this.userInfoAccount = account;
        this.userInfoListener = listener;
    }
}
