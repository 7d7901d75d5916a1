/*
 * Custom attachment that stores a SpreadActionBean under "extra" along with a version and a type,
 * and converts the bean through SpreadActionBean.parseData and packData. The public constructor
 * uses type 2, the only type the spread action view holders render.
 */
package com.netease.nim.uikit.netease_extension.spreadactionmessage;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;
import com.netease.nim.uikit.netease_extension.bean.SpreadActionBean;

public class SpreadActionMessage extends CustomAttachment {

    private static final String MESSAGE_TYPE = "type";
    private static final String VERSION = "version";
    private static final String EXTRA = "extra";

    private SpreadActionBean spreadActionBean;
    private int version;
    private int messageType;

    /**
     * Lets subclasses pass another type code; it is kept in messageType so that packData writes it
     * back.
     */
    protected SpreadActionMessage(int messageType) {
        super(messageType);
        this.messageType = messageType;
    }

    public SpreadActionMessage() {
        super(2);
        this.messageType = 2;
    }

    @Override
    protected void parseData(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        version = jsonObject.getInteger(VERSION);
        // The type is overwritten from the payload, so after parsing, packData writes the parsed
        // type and not the one from the constructor.
        messageType = jsonObject.getInteger(MESSAGE_TYPE);
        JSONObject dataJson = jsonObject.getJSONObject(EXTRA);
        spreadActionBean = SpreadActionBean.parseData(dataJson);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(MESSAGE_TYPE, messageType);
        data.put(VERSION, version);
        // "data" is always written as an empty string, because the content lives in extra.
        data.put("data","");
        data.put(EXTRA, SpreadActionBean.packData(spreadActionBean));
        return data;
    }

    public SpreadActionBean getSpreadActionBean() {
        return spreadActionBean;
    }

    public void setSpreadActionBean(SpreadActionBean spreadActionBean) {
        this.spreadActionBean = spreadActionBean;
    }
}
