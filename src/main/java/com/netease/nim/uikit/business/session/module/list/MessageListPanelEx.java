/*
 * Keeps one session's messages in a list that backs a RecyclerView through MsgAdapter. The
 * constructor registers two SDK observers and starts an asynchronous load of up to twenty older
 * messages, which are inserted ahead of anything already in the list. Messages sent through
 * onMsgSend and received messages for this session are appended at the end, and status events
 * replace the stored message with the same uuid so its row redraws. onDestroy unregisters the
 * observers.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

//会话的消息列表：打开时读入最近的历史，发出和收到的消息追加在末尾，状态变化时刷新对应条目
public class MessageListPanelEx {

    /**
     * Size of the first history page and of each reload.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;

    private final Container container;
    private final RecyclerView messageListView;
    /**
     * Shared with the adapter, which reads this list directly, so each change here is followed by
     * a notify call.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Events arrive for all sessions; only those matching this session's account and type
            // are handled, and messages not in the list are ignored.
            if (message.getSessionId().equals(container.account) && container.sessionType == message.getSessionType()) {
                int index = indexOf(message.getUuid());
                if (index >= 0) {
                    // The new object replaces the old one so the row shows the updated status.
                    items.set(index, message);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    };

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // A batch may mix sessions; each matching message is appended in order through
            // onMsgSend, so the list also scrolls to it.
            for (IMMessage message : messages) {
                if (message.getSessionId().equals(container.account) && container.sessionType == message.getSessionType()) {
                    onMsgSend(message);
                }
            }
        }
    };

    public MessageListPanelEx(Container container, View rootView) {
        this.container = container;
        messageListView = rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new MsgAdapter(messageListView, items);
        messageListView.setAdapter(adapter);
        // Registered before the history query, so messages that arrive during the load are kept;
        // they stay below the history, which is inserted at index 0.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        loadHistory();
    }

    public RecyclerView getMessageRecycleerView() {
        return messageListView;
    }

    public void onMsgSend(IMMessage message) {
        items.add(message);
        // Notifies only the new last row, then scrolls to it.
        adapter.notifyItemInserted(items.size() - 1);
        messageListView.scrollToPosition(items.size() - 1);
    }

    public void refreshMessageList() {
        // Clears at once and reloads asynchronously, so the list stays empty until the query
        // returns.
        items.clear();
        adapter.notifyDataSetChanged();
        loadHistory();
    }

    public void clearMessageList() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    private void loadHistory() {
        // An empty message stamped with the current time is the query anchor, so QUERY_OLD returns
        // messages from before now.
        IMMessage anchor = MessageBuilder.createEmptyMessage(container.account, container.sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // The result code is not checked; a null or empty result leaves the list
                        // unchanged.
                        if (result != null && !result.isEmpty()) {
                            // Inserted at index 0 so the history sits above messages appended
                            // while the query ran, in the order the SDK returned them.
                            items.addAll(0, result);
                            adapter.notifyDataSetChanged();
                            messageListView.scrollToPosition(items.size() - 1);
                        }
                    }
                });
    }

    /**
     * Linear search by uuid that returns -1 when absent; e.g. with three items, a match on the
     * third returns 2.
     */
    private int indexOf(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }
}
