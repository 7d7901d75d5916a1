// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the kinds of system message.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
