// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the attachment of a media message.
package com.netease.nimlib.sdk.msg.attachment;

public abstract class ImageAttachment implements MsgAttachment {
}
