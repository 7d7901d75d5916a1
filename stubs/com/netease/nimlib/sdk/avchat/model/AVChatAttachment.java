// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the attachment of an audio/video call record.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class AVChatAttachment implements MsgAttachment {
}
