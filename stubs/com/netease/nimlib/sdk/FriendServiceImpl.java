// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the friend list lives on the IM server, which
// this device has none of: nobody is a friend. Which accounts' messages notify is kept here.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class FriendServiceImpl implements FriendService, FriendServiceObserve {
    private final Set<String> silenced = new HashSet<>();

    @Override
    public boolean isMyFriend(String account) {
        return false;
    }

    @Override
    public Friend getFriendByAccount(String account) {
        return null;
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
        // The friend list never changes here.
    }
}
