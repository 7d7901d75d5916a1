/*
 * Shows a chat room notification's own content text in the shared text item layout, as a middle
 * item with no bubble. inflateContentView finds the body TextView, and bindContentView then fills
 * it from message.getContent(), so binding needs inflation to have run first.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

//聊天室通知（进出、禁言等）：居中显示通知文字
public class ChatRoomMsgViewHolderNotification extends ChatRoomMsgViewHolderBase {

    private TextView bodyText;

    public ChatRoomMsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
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

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
