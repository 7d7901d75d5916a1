// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a message this device builds, or one it receives.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;
import java.util.UUID;

public class MessageRecord implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private long time;
    private String fromAccount;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private Map<String, Object> localExtension;
    private Map<String, Object> remoteExtension;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;

    public MessageRecord(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                         MsgAttachment attachment, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    /** Stamps a message as sent now by the given account. */
    public void sentBy(String account) {
        fromAccount = account;
        time = System.currentTimeMillis();
    }

    /** Stamps a message as received now from the given account, with the extension its server set. */
    public void receivedFrom(String account, Map<String, Object> remoteExtension) {
        sentBy(account);
        this.remoteExtension = remoteExtension;
        direct = MsgDirectionEnum.In;
        status = MsgStatusEnum.success;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        // The sender's nick comes from its profile on the IM server; there is none here.
        return null;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        // Set by the sender's server; this device's own messages pass through none.
        return remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }
}
