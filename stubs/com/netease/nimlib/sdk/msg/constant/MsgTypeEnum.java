// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the kinds of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, notification, custom
}
