/*
 * Abstract base for chat room message list adapters, built on BaseMultiItemFetchLoadAdapter over
 * ChatRoomMessage items. It declares per-message progress, time-label and deletion operations,
 * plus accessors for the event listener, the uuid and the container. Subclasses supply all of
 * them, such as the GamingChatRoomAdapter that ChatRoomMessageFragment creates.
 */
package com.netease.nim.uikit.business.chatroom.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

//聊天室消息列表的适配器：条目类型、时间显示、进度与事件由具体的聊天室列表决定
public abstract class ChatRoomMsgAdapter extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage, BaseViewHolder> {

    //条目上的点击等事件交给聊天室界面
    public interface ViewHolderEventListener {
    }

    //查看聊天室成员资料的结果
    public interface ChatRoomUserInfoLisenter {
    }

    /**
     * The container argument is not stored here; a subclass must keep it itself for getContainer
     * to return it.
     */
    public ChatRoomMsgAdapter(RecyclerView recyclerView, List<ChatRoomMessage> data, Container container) {
        super(recyclerView, data);
    }

    public abstract void setEventListener(ViewHolderEventListener eventListener);

    public abstract ViewHolderEventListener getEventListener();

    public abstract void deleteItem(IMMessage message, boolean isRelocateTime);

    public abstract float getProgress(IMMessage message);

    public abstract void putProgress(IMMessage message, float value);

    public abstract void updateShowTimeItem(List<ChatRoomMessage> items, boolean update, boolean refresh);

    public abstract boolean needShowTime(IMMessage message);

    public abstract void setUuid(String uuid);

    public abstract String getUuid();

    public abstract Container getContainer();
}
