package com.netease.nim.uikit.netease_extension;

import com.alibaba.fastjson.JSONObject;

//不认识的自定义消息类型：原样保留内容
public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(String data) {
        content = data;
    }

    @Override
    protected JSONObject packData() {
        return content == null ? new JSONObject() : JSONObject.parseObject(content);
    }
}
