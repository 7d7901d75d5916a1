// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the friend list lives on the IM server, which
// this device has none of: only the friends a test's own call adds (ImServer.friendForTest, as the game's
// server makes them there) are friends, and each addition goes to the friend-change observers. Which
// accounts' messages notify is kept here.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class FriendServiceImpl implements FriendService, FriendServiceObserve {
    private final Set<String> silenced = new HashSet<>();
    private final Map<String, Friend> friends = new HashMap<>();
    private final Observers<FriendChangedNotify> observers = new Observers<>();

    /** The server makes account a friend of this device's account. */
    void add(final String account) {
        Friend friend = new Friend() {
            @Override
            public String getAccount() {
                return account;
            }

            @Override
            public String getAlias() {
                // An alias is set by this device's user; none is yet.
                return null;
            }

            @Override
            public Map<String, Object> getExtension() {
                return null;
            }
        };
        synchronized (this) {
            friends.put(account, friend);
        }
        observers.tell(new FriendChangedNotify(Collections.singletonList(friend), Collections.<String>emptyList()));
    }

    synchronized void clear() {
        friends.clear();
    }

    @Override
    public synchronized boolean isMyFriend(String account) {
        return friends.containsKey(account);
    }

    @Override
    public synchronized Friend getFriendByAccount(String account) {
        return friends.get(account);
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        return Answer.failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public synchronized boolean isNeedMessageNotify(String account) {
        return !silenced.contains(account);
    }

    @Override
    public synchronized InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        if (notify) {
            silenced.remove(account);
        } else {
            silenced.add(account);
        }
        return Answer.success(null);
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        observers.observe(observer, register);
    }
}
