/*
 * Fallback attachment that stores a raw JSON string given to parseData and returns it unchanged
 * from toJson, which skips the base class's type and data wrapping.
 */
package com.netease.nim.uikit.netease_extension;

import com.alibaba.fastjson.JSONObject;

//不认识的自定义消息类型（或读不出的内容）：原样保留收到的 JSON
public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment(int type) {
        super(type);
    }

    @Override
    public String toJson(boolean send) {
        return content;
    }

    @Override
    protected void parseData(String data) {
        content = data;
    }

    @Override
    protected JSONObject packData() {
        // The stored string is parsed again on each call; when nothing is stored, an empty object
        // is returned instead of null.
        return content == null ? new JSONObject() : JSONObject.parseObject(content);
    }
}
