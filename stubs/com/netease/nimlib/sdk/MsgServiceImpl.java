// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the messages this device sends and those the
// IM server hands it (ImServer.messageForTest), kept in memory per conversation. A sent message goes to
// the message-status and recent-contact observers, a received one to the receive and recent-contact
// observers, unread unless its conversation is the chatting one; the history queries and the recent
// contacts answer from what is kept. A received custom attachment is built by the app's parser.
package com.netease.nimlib.sdk;

import android.util.Pair;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageRecord;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentContactRecord;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private final AuthServiceImpl auth;
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, RecentContactRecord> recents = new LinkedHashMap<>();
    private final Observers<IMMessage> statusObservers = new Observers<>();
    private final Observers<List<IMMessage>> receiveObservers = new Observers<>();
    private final Observers<List<RecentContact>> recentObservers = new Observers<>();
    private IMMessageFilter filter;
    private MsgAttachmentParser parser;
    private String chattingAccount;

    MsgServiceImpl(AuthServiceImpl auth) {
        this.auth = auth;
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    private List<IMMessage> session(IMMessage message) {
        String key = key(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        return list;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        RecentContactRecord recent;
        synchronized (this) {
            if (auth.getAccount() == null) {
                message.setStatus(MsgStatusEnum.fail);
                statusObservers.tell(message);
                return Answer.failed(ResponseCode.RES_EXCEPTION);
            }
            if (message instanceof MessageRecord) {
                ((MessageRecord) message).sentBy(auth.getAccount());
            }
            // The status jumps straight to success, and the status observers hear it once, after
            // the lock is released; the SDK first reports the message as sending and only then
            // reports the server's result.
            message.setStatus(MsgStatusEnum.success);
            // The filter is asked only about sent messages here, and receive never consults it; in
            // the SDK it decides which received notification messages are stored.
            if (filter != null && filter.shouldIgnore(message)) {
                return Answer.success(null);
            }
            List<IMMessage> list = session(message);
            if (resend) {
                removeByUuid(list, message.getUuid());
            }
            list.add(message);
            String key = key(message.getSessionId(), message.getSessionType());
            recent = recents.remove(key);
            if (recent == null) {
                recent = new RecentContactRecord(message.getSessionId());
            }
            recent.setLastMessage(message);
            recents.put(key, recent);
        }
        statusObservers.tell(message);
        recentObservers.tell(Collections.<RecentContact>singletonList(recent));
        return Answer.success(null);
    }

    /** A message the IM server delivers to this device. */
    void receive(IMMessage message) {
        RecentContactRecord recent;
        synchronized (this) {
            session(message).add(message);
            String key = key(message.getSessionId(), message.getSessionType());
            recent = recents.remove(key);
            if (recent == null) {
                recent = new RecentContactRecord(message.getSessionId());
            }
            recent.setLastMessage(message);
            recent.countUnread(MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount) || message.getSessionId().equals(chattingAccount));
            recents.put(key, recent);
        }
        receiveObservers.tell(Collections.singletonList(message));
        recentObservers.tell(Collections.<RecentContact>singletonList(recent));
    }

    private static void removeByUuid(List<IMMessage> list, String uuid) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUuid().equals(uuid)) {
                list.remove(i);
            }
        }
    }

    @Override
    public synchronized void updateIMMessage(IMMessage message) {
        List<IMMessage> list = session(message);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(message)) {
                list.set(i, message);
            }
        }
    }

    @Override
    public synchronized void registerIMMessageFilter(IMMessageFilter filter) {
        this.filter = filter;
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** A received custom attachment: what the app's parser builds from its JSON; with no parser, the JSON. */
    synchronized MsgAttachment attachmentOf(String json) {
        return parser != null ? parser.parse(json) : send -> json;
    }

    /**
     * Only account is kept and sessionType is ignored, so receive treats any session whose ID
     * equals it as the chatting one, whatever its type; the SDK matches both.
     */
    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // The chatting session ("all": every session) keeps its incoming messages from counting as unread.
        chattingAccount = account;
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (RecentContact recent : recents.values()) {
            count += recent.getUnreadCount();
        }
        return count;
    }

    @Override
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContactRecord recent = recents.get(key(account, sessionType));
        if (recent != null) {
            recent.countUnread(true);
        }
    }

    @Override
    public synchronized void clearAllUnreadCount() {
        for (RecentContactRecord recent : recents.values()) {
            recent.countUnread(true);
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.reverse(list);
        return Answer.success(list);
    }

    @Override
    public synchronized InvocationFuture<Void> importRecentSessions(List<Pair<String, SessionTypeEnum>> list) {
        for (Pair<String, SessionTypeEnum> pair : list) {
            String key = key(pair.first, pair.second);
            if (!recents.containsKey(key)) {
                recents.put(key, new RecentContactRecord(pair.first));
            }
        }
        return Answer.success(null);
    }

    @Override
    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        recents.remove(key(account, sessionType));
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType, boolean ignore) {
        sessions.remove(key(account, sessionType));
        RecentContactRecord recent = recents.get(key(account, sessionType));
        if (recent != null) {
            recent.setLastMessage(null);
        }
    }

    @Override
    public void clearServerHistory(String account, SessionTypeEnum sessionType, boolean sync, String ext) {
        // There is no server: the history kept here is the only one.
        clearChattingHistory(account, sessionType, false);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return Answer.success(query(anchor, direction, limit, asc, null, 0));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor,
                                                                     long toTime, QueryDirectionEnum direction,
                                                                     int limit, boolean persist) {
        return Answer.success(query(anchor, direction, limit, false, types, toTime));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // This stub answers from the messages kept in memory and ignores persist; the SDK fetches
        // this history from the server.
        return Answer.success(query(anchor, QueryDirectionEnum.QUERY_OLD, limit, false, null, 0));
    }

    /**
     * The messages of the anchor's conversation before (QUERY_OLD) or after (QUERY_NEW) the anchor,
     * the nearest first, up to limit, of the given types and not beyond toTime (0: no bound); the
     * result in time order when asc is set, else newest first.
     */
    private synchronized List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc,
                                               List<MsgTypeEnum> types, long toTime) {
        List<IMMessage> list = session(anchor);
        int position = 0;
        while (position < list.size() && !list.get(position).isTheSame(anchor)
                && list.get(position).getTime() <= anchor.getTime()) {
            position++;
        }
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> result = new ArrayList<>();
        int step = old ? -1 : 1;
        int i = old ? position - 1 : position;
        if (!old && i < list.size() && list.get(i).isTheSame(anchor)) {
            i++;
        }
        for (; i >= 0 && i < list.size() && result.size() < limit; i += step) {
            IMMessage message = list.get(i);
            if (toTime > 0 && (old ? message.getTime() < toTime : message.getTime() > toTime)) {
                break;
            }
            if (types == null || types.contains(message.getMsgType())) {
                result.add(message);
            }
        }
        if (old == asc) {
            Collections.reverse(result);
        }
        return result;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return Answer.success(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (List<IMMessage> list : sessions.values()) {
            for (IMMessage message : list) {
                if (uuids.contains(message.getUuid())) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.observe(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.observe(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentObservers.observe(observer, register);
    }

    /**
     * The observer is neither stored nor removed, so it is never called; the SDK registers it for
     * the server's broadcast messages.
     */
    @Override
    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        // No server broadcasts to this device.
    }
}
