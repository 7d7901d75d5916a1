// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the app's parser that builds a custom
// message's attachment from the JSON its sender built, as the message arrives.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
