/*
 * Shows an audio message in a chat room list as a fixed type label in the shared text item layout;
 * the audio itself is not played or shown. inflateContentView finds the body TextView that
 * bindContentView later fills, so binding relies on inflation having run first.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

//聊天室语音消息：此处以类型文字显示
public class ChatRoomMsgViewHolderAudio extends ChatRoomMsgViewHolderBase {

    private TextView bodyText;

    public ChatRoomMsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyText.setText(R.string.nim_msg_type_audio);
    }
}
