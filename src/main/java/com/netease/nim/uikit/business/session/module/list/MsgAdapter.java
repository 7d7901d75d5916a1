/*
 * Maps each chat message to one of eight item types and registers, for each type, the shared item
 * layout plus the binding class that fills it. The base adapter asks getViewType for a row's type,
 * inflates that type's layout and builds the matching binding class by reflection. The binding
 * class then draws the avatar, nickname and bubble, and fills in the content. Text messages are
 * chosen by message type and all others by the class of their attachment. Anything unmatched falls
 * back to the centered unknown item.
 */
package com.netease.nim.uikit.business.session.module.list;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.netease_extension.imagetextmessage.ImageTextMessage;
import com.netease.nim.uikit.netease_extension.imagetextmessage.P2pImageTextMsgViewholder;
import com.netease.nim.uikit.netease_extension.mailmessage.MailMessage;
import com.netease.nim.uikit.netease_extension.mailmessage.P2pMailMsgViewholder;
import com.netease.nim.uikit.netease_extension.multiuri.MultiUriMsg;
import com.netease.nim.uikit.netease_extension.multiuri.MultiUriMsgViewHolder;
import com.netease.nim.uikit.netease_extension.notification.NotificationMsgViewHolder;
import com.netease.nim.uikit.netease_extension.notification.NotificationMessage;
import com.netease.nim.uikit.netease_extension.operationmessage.OperationMessage;
import com.netease.nim.uikit.netease_extension.operationmessage.P2pMsgViewholder;
import com.netease.nim.uikit.netease_extension.spreadactionmessage.P2pSpreadActionMsgViewHolder;
import com.netease.nim.uikit.netease_extension.spreadactionmessage.SpreadActionMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

//单聊、群聊的消息列表适配器
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    /**
     * These ids are keys in the base adapter's registry. Each must be distinct and have its own
     * addItemType call, or onCreateViewHolder finds no layout or class for it.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_NOTIFICATION = 2;
    private static final int TYPE_UNKNOWN = 3;
    private static final int TYPE_MAIL = 4;
    private static final int TYPE_IMAGE_TEXT = 5;
    private static final int TYPE_OPERATION = 6;
    private static final int TYPE_SPREAD_ACTION = 7;
    private static final int TYPE_MULTI_URI = 8;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
        // All eight types share nim_message_item, and only the content inflated into its content
        // container differs. Each binding class needs a public constructor taking
        // BaseMultiItemFetchLoadAdapter, because the base adapter looks the constructor up by
        // exactly that signature.
        addItemType(TYPE_TEXT, R.layout.nim_message_item, MsgViewHolderText.class);
        addItemType(TYPE_NOTIFICATION, R.layout.nim_message_item, NotificationMsgViewHolder.class);
        addItemType(TYPE_UNKNOWN, R.layout.nim_message_item, MsgViewHolderUnknown.class);
        addItemType(TYPE_MAIL, R.layout.nim_message_item, P2pMailMsgViewholder.class);
        addItemType(TYPE_IMAGE_TEXT, R.layout.nim_message_item, P2pImageTextMsgViewholder.class);
        addItemType(TYPE_OPERATION, R.layout.nim_message_item, P2pMsgViewholder.class);
        addItemType(TYPE_SPREAD_ACTION, R.layout.nim_message_item, P2pSpreadActionMsgViewHolder.class);
        addItemType(TYPE_MULTI_URI, R.layout.nim_message_item, MultiUriMsgViewHolder.class);
    }

    @Override
    protected int getViewType(IMMessage message) {
        // This is checked before the attachment, so a text message never reaches the instanceof
        // chain.
        if (message.getMsgType() == MsgTypeEnum.text) {
            return TYPE_TEXT;
        }
        // A null attachment fails every instanceof below and ends at TYPE_UNKNOWN.
        MsgAttachment attachment = message.getAttachment();
        // The first matching class wins, so the order decides the type only for an attachment that
        // is an instance of more than one of these classes. Any other attachment class, including
        // the parser's DefaultCustomAttachment fallback, ends at TYPE_UNKNOWN.
        if (attachment instanceof NotificationMessage) {
            return TYPE_NOTIFICATION;
        }
        if (attachment instanceof MailMessage) {
            return TYPE_MAIL;
        }
        if (attachment instanceof ImageTextMessage) {
            return TYPE_IMAGE_TEXT;
        }
        if (attachment instanceof OperationMessage) {
            return TYPE_OPERATION;
        }
        if (attachment instanceof SpreadActionMessage) {
            return TYPE_SPREAD_ACTION;
        }
        if (attachment instanceof MultiUriMsg) {
            return TYPE_MULTI_URI;
        }
        return TYPE_UNKNOWN;
    }

    @Override
    protected String getItemKey(IMMessage message) {
        // The key is the message uuid rather than the row position.
        return message.getUuid();
    }
}
