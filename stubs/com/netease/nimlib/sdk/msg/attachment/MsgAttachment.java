// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): what a message carries besides its text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
