/*
 * A custom attachment constructed with code 4, holding a messageType and, for type 0, a MailBean.
 * parseData fills both from a JSON string, and packData builds the JSON object that carries them
 * back out.
 */
package com.netease.nim.uikit.netease_extension.mailmessage;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;
import com.netease.nim.uikit.netease_extension.bean.MailBean;

public class MailMessage extends CustomAttachment {
    private final String TYPE = "type";
    private final String EXTRA = "extra";

    public MailMessage() {
        super(4);
    }

    /**
     * Defaults to 0, the only type that carries a MailBean.
     */
    private int messageType;
    private MailBean mailBean;

    @Override
    protected void parseData(String jsonObject) {
        // Expects an "extra" object holding an integer "type". Only type 0 parses a bean, from
        // that same object; other types leave mailBean as it was.
        JSONObject json = JSONObject.parseObject(jsonObject);
        JSONObject object = json.getJSONObject(EXTRA);
        messageType = object.getInteger(TYPE);
        if (messageType == 0) {
            mailBean = MailBean.parseData(object);
        }
    }

    @Override
    protected JSONObject packData() {
        // "type" is always written, while "extra" is written only for type 0 with a non-null bean.
        JSONObject object = new JSONObject();
        object.put(TYPE, messageType);
        if (messageType == 0) {
            if (mailBean != null) {
                object.put(EXTRA, MailBean.packData(mailBean));
            }
        }
        return object;
    }

    public MailBean getMailBean() {
        return mailBean;
    }

    public void setMailBean(MailBean mailBean) {
        this.mailBean = mailBean;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
