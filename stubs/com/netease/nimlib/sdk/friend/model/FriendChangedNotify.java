// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the friends added, changed or removed.
package com.netease.nimlib.sdk.friend.model;

import java.util.List;

public abstract class FriendChangedNotify {
    public abstract List<String> getDeletedFriends();
}
