/*
 * Base class for custom IM message attachments: a subclass keeps its own fields, and toJson wraps
 * whatever packData returns under "data" next to the int type given at construction. For example,
 * type 5 with packData {"a":1} gives {"type":5,"data":{"a":1}}.
 */
package com.netease.nim.uikit.netease_extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

//自定义消息附件：{"type": 类型, "data": 各消息自己的内容}
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", packData());
        return object.toJSONString();
    }

    protected abstract void parseData(String data);

    protected abstract JSONObject packData();
}
