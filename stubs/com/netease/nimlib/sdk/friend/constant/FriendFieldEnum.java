// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the friend fields an update may change.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS, EXTENSION
}
