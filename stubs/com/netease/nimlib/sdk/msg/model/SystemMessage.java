// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a system message (a friend request and the like).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public abstract class SystemMessage {
    public abstract SystemMessageType getType();
}
