/*
 * Chat-room variant of InputPanel that builds text and audio messages with ChatRoomMessageBuilder,
 * addressed to the container's account. Finished recordings go straight to the container's proxy.
 * In gaming mode the inline send button is made visible at construction and the base enable check
 * is skipped, so typing never hides it.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

/**
 * 聊天室输入面板
 */
public class ChatRoomInputPanel extends InputPanel {

    private final boolean isGaming;

    public ChatRoomInputPanel(
            Container container, View rootView, List<BaseAction> actions, boolean isGaming) {
        super(container, rootView, actions);
        this.isGaming = isGaming;
        // Shown once here; checkSendButtonEnable below does not run the base logic in gaming mode,
        // so nothing toggles it afterwards.
        if (isGaming) {
            sendMessageButtonInInputBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected IMMessage createTextMessage(String text) {
        return ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
    }

    @Override
    protected void checkSendButtonEnable(EditText editTextMessage) {
        // In gaming mode the base check is skipped, so the send button keeps the state set in the
        // constructor.
        if (!isGaming) {
            super.checkSendButtonEnable(editTextMessage);
        }
    }

    /**
     * The record type is ignored; the file and length become a chat-room audio message sent
     * immediately, with no preview step.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        ChatRoomMessage message =
                ChatRoomMessageBuilder.createChatRoomAudioMessage(container.account, audioFile, audioLength);
        container.proxy.sendMessage(message);
    }
    /**
     * Exposes the base panel's text/voice switch so callers can inspect or change it.
     */
    public CheckBox getCbVoiceSwitcher(){
        return cbVoiceSwitcher;
    }

}
