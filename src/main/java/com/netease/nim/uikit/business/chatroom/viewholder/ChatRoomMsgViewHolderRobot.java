/*
 * Shows a robot message's content text in the shared text item layout. It keeps the base class's
 * other layout choices, with the head image off. bodyText is found in inflateContentView and must
 * exist before bindContentView runs.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

//聊天室机器人消息：显示消息的文字
public class ChatRoomMsgViewHolderRobot extends ChatRoomMsgViewHolderBase {

    private TextView bodyText;

    public ChatRoomMsgViewHolderRobot(BaseMultiItemFetchLoadAdapter adapter) {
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
        bodyText.setText(message.getContent());
    }
}
