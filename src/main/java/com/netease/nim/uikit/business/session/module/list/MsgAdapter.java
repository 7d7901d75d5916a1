package com.netease.nim.uikit.business.session.module.list;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.netease_extension.notification.NotificationMsgViewHolder;
import com.netease.nim.uikit.netease_extension.notification.NotificationMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

//单聊、群聊的消息列表适配器
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    private static final int TYPE_TEXT = 1;
    private static final int TYPE_NOTIFICATION = 2;
    private static final int TYPE_UNKNOWN = 3;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
        addItemType(TYPE_TEXT, R.layout.nim_message_item, MsgViewHolderText.class);
        addItemType(TYPE_NOTIFICATION, R.layout.nim_message_item, NotificationMsgViewHolder.class);
        addItemType(TYPE_UNKNOWN, R.layout.nim_message_item, MsgViewHolderUnknown.class);
    }

    @Override
    protected int getViewType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return TYPE_TEXT;
        }
        if (message.getAttachment() instanceof NotificationMessage) {
            return TYPE_NOTIFICATION;
        }
        return TYPE_UNKNOWN;
    }

    @Override
    protected String getItemKey(IMMessage message) {
        return message.getUuid();
    }
}
