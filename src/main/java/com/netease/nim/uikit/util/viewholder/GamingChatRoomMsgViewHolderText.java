/*
 * Chat-room text row that reuses the plain text layout and shows the sender's nick and the content
 * in one TextView.
 */
package com.netease.nim.uikit.util.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

//游戏内聊天室的文字消息：“昵称：内容”
public class GamingChatRoomMsgViewHolderText extends ChatRoomMsgViewHolderBase {

    private TextView bodyText;

    public GamingChatRoomMsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        // bodyText is set only here, so bindContentView depends on this method having run first.
        bodyText = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        String nick = message.getFromNick();
        // An empty nick shows the content alone, while nick "A" and content "hi" give "A：hi" with
        // a full-width colon.
        bodyText.setText(TextUtils.isEmpty(nick) ? message.getContent() : nick + "：" + message.getContent());
    }
}
