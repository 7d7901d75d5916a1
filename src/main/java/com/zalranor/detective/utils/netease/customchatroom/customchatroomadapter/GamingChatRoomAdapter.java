/*
 * Adapts the chat room message list for a RecyclerView: each message gets the view type of the
 * holder class the registry picks for it, and items are keyed by message uuid. Time-label
 * bookkeeping walks added messages against an anchor message and records in a uuid set which ones
 * would carry a time, while needShowTime itself returns false. Deletion finds the message with
 * isTheSame, removes it and redraws the whole list. Progress values are cached per message uuid
 * for the view holders to read and write.
 */
package com.zalranor.detective.utils.netease.customchatroom.customchatroomadapter;

import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.R;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamingChatRoomAdapter extends ChatRoomMsgAdapter {

    private String uuid;
    private ViewHolderEventListener eventListener;

    /**
     * Uuids of messages that the anchor walk marked as showing a time; setTimeShown is the only
     * code that changes this set.
     */
    private Set<String> timeShownKeys = new HashSet<>();
    /**
     * Last message that received a time label; updateShowTimeItem measures the next batch from it
     * unless told to start over.
     */
    private IMMessage timeAnchorMessage;
    private Map<String, Float> progressMap = new HashMap<>();//图片等进度缓存
    /**
     * Holder class to view type number, filled once in the constructor and read by getViewType.
     */
    private Map<Class<? extends ChatRoomMsgViewHolderBase>, Integer> viewTypeMap = new HashMap<>();
    private Container container;

    public GamingChatRoomAdapter(RecyclerView recyclerView, List<ChatRoomMessage> data, Container container) {
        super(recyclerView, data, container);
        // Numbering starts at 1 because of the pre-increment. With only the five static
        // registrations, the mapped holders get 1 to 5 in HashMap order, the unknown holder 6 and
        // the text holder 7; every type uses the same item layout.
        int type = 0;
        for (Class<? extends ChatRoomMsgViewHolderBase> viewHolder : MsgViewHolderRegistry.getViewHolderTypes()) {
            addItemType(++type, R.layout.nim_message_item, viewHolder);
            viewTypeMap.put(viewHolder, type);
        }
        this.container = container;
    }

    @Override
    protected int getViewType(ChatRoomMessage chatRoomMessage) {
        // Looks up the number for the holder class the registry chooses now. A holder class
        // registered after this adapter was built has no entry, and unboxing the missing Integer
        // throws a NullPointerException, so all registration must come before construction.
        return viewTypeMap.get(MsgViewHolderRegistry.getViewHolderClass(chatRoomMessage));
    }


    @Override
    protected String getItemKey(ChatRoomMessage chatRoomMessage) {
        // The same uuid keys the progress cache and the time-shown set.
        return chatRoomMessage.getUuid();
    }

    /******************EventListener**********************/

    @Override
    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }


    @Override
    public void deleteItem(IMMessage message, boolean isRelocateTime) {
        if (message == null) {
            return;
        }

        // Linear search for the first entry that isTheSame reports equal; if none matches, index
        // ends at the data size. Example: three messages and no match give index 3, which fails
        // the check below, so nothing is removed or redrawn.
        int index = 0;
        for (IMMessage msg : getData()) {
            if (msg.isTheSame(message)) {
                break;
            }
            index++;
        }

        if (index < getDataSize()) {
            remove(index);

            if (isRelocateTime) {
                refreshTimeAfterRemoval(message, index);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public float getProgress(IMMessage message) {
        // A message with no cached entry reads as 0.
        Float value = progressMap.get(message.getUuid());
        if (value != null) {
            return value;
        } else {
            return 0;
        }
    }

    @Override
    public void putProgress(IMMessage message, float value) {
        progressMap.put(message.getUuid(), value);
    }

    /**
     * 更新时间显示
     *
     * @param addedListItems 新增的items
     * @param update         为true时不使用已有的时间锚点，从头计算
     * @param refresh        为true时把计算出的锚点保存为时间锚点
     */
    @Override
    public void updateShowTimeItem(List<ChatRoomMessage> addedListItems, boolean update, boolean refresh) {
        // With update true the walk starts with no anchor, so the first non-system message of the
        // batch is marked. Example: anchor at 0 ms, messages at 180000 and 360000 ms; the first is
        // under 300000 ms after the anchor and stays unmarked, the second is 360000 ms after it,
        // so it is marked and becomes the anchor.
        IMMessage anchor = update ? null : timeAnchorMessage;
        for (IMMessage message : addedListItems) {

            boolean needShowTime = updateTimeAnchor(message, anchor);
            if (needShowTime) {
                anchor = message;
            }
        }

        // Only a refresh keeps the final anchor for the next call; otherwise timeAnchorMessage
        // stays as it was, apart from the equal-time case in updateTimeAnchor, which writes it
        // directly.
        if (refresh) {
            timeAnchorMessage = anchor;
        }
    }

    /**
     * Returns true when the message is marked and should become the next anchor; system messages
     * are never marked and never anchor. A message with the same time as the anchor is marked and
     * also stored in timeAnchorMessage, a gap under five minutes (300000 ms) leaves it unmarked,
     * and a gap of five minutes or more marks it. A negative gap falls in the under-five-minutes
     * branch.
     */
    private boolean updateTimeAnchor(IMMessage messageItem, IMMessage anchorItem) {
        if (isSystemMessage(messageItem)) {
            setTimeShown(messageItem, false);  // should not show for system message
            return false;
        } else {
            if (anchorItem == null) {
                setTimeShown(messageItem, true);
                return true;
            } else {
                long timeInterval = messageItem.getTime() - anchorItem.getTime();
                if (timeInterval == 0) {
                    setTimeShown(messageItem, true);
                    timeAnchorMessage = messageItem;
                    return true;
                } else if (timeInterval < 5 * 60 * 1000L) {
                    setTimeShown(messageItem, false);
                } else {
                    setTimeShown(messageItem, true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 不显示消息时间
     */
    @Override
    public boolean needShowTime(IMMessage message) {
        return false;
    }


    /**
     * 内部接口
     */

    private void setTimeShown(IMMessage message, boolean shown) {
        if (shown) {
            timeShownKeys.add(message.getUuid());
        } else {
            timeShownKeys.remove(message.getUuid());
        }
    }

    private void refreshTimeAfterRemoval(IMMessage deleteItem, int deleteIndex) {
        if (!needShowTime(deleteItem)) {
            return; // 不显示时间
        }

        // update showTimeItem
        setTimeShown(deleteItem, false);

        // update timeAnchor
        if (getDataSize() > 0) {
            IMMessage nextItem;
            if (deleteIndex == getDataSize()) {
                nextItem = getItem(deleteIndex - 1);
            } else {
                nextItem = getItem(deleteIndex);
            }

            if (isSystemMessage(nextItem)) {
                setTimeShown(nextItem, false);  // should not show for system message

                // if no more next item, set null
                if (timeAnchorMessage != null && (timeAnchorMessage != null && timeAnchorMessage.isTheSame(deleteItem))) {
                    timeAnchorMessage = null;
                    // find closest anchor forward
                    for (int i = getDataSize() - 1; i >= 0; i--) {
                        IMMessage message = getItem(i);
                        if (needShowTime(message)) {
                            timeAnchorMessage = message;
                            break;
                        }
                    }
                }
            } else {
                setTimeShown(nextItem, true);
                // if no more next item, set null
                if (timeAnchorMessage == null || (timeAnchorMessage != null && timeAnchorMessage.isTheSame(deleteItem))) {
                    timeAnchorMessage = nextItem;
                }
            }
        } else {
            timeAnchorMessage = null;
        }
    }

    /**
     * A message counts as system when its session type is ChatRoom, or otherwise when its message
     * type is notification.
     */
    private boolean isSystemMessage(IMMessage item) {
        if (item.getSessionType() == SessionTypeEnum.ChatRoom) {
            return true;
        }

        switch (item.getMsgType()) {
            case notification:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public Container getContainer() {
        return container;
    }
}
