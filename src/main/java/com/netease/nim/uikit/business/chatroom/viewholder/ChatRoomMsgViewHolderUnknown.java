/*
 * Shows a fixed unknown-type label in the shared text item layout, centred as a middle item and
 * without a bubble. The body TextView found in inflateContentView is filled in bindContentView, so
 * binding relies on inflation having run first.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

//不认识的消息类型：居中提示
public class ChatRoomMsgViewHolderUnknown extends ChatRoomMsgViewHolderBase {

    private TextView bodyText;

    public ChatRoomMsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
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
        bodyText.setText(R.string.nim_msg_type_unknown);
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
