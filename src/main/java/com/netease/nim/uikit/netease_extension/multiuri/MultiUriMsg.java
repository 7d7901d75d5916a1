/*
 * Card attachment whose six string fields make up the "data" part of CustomAttachment's envelope,
 * with the type supplied through the constructor. parseData and packData use the same keys, so
 * parsing then packing keeps every field.
 */
package com.netease.nim.uikit.netease_extension.multiuri;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;

//图文卡片消息：发送方和接收方点开时各跳不同的链接（uri / receiver_uri）
public class MultiUriMsg extends CustomAttachment {

    private String image;
    private String title;
    private String description;
    private String tip;
    private String uri;
    private String receiver_uri;

    public MultiUriMsg(int type) {
        super(type);
    }

    @Override
    protected void parseData(String data) {
        JSONObject object = JSONObject.parseObject(data);
        image = object.getString("image");
        title = object.getString("title");
        description = object.getString("description");
        tip = object.getString("tip");
        uri = object.getString("uri");
        receiver_uri = object.getString("receiver_uri");
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("image", image);
        object.put("title", title);
        object.put("description", description);
        object.put("tip", tip);
        object.put("uri", uri);
        object.put("receiver_uri", receiver_uri);
        return object;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTip() {
        return tip;
    }

    public String getUri() {
        return uri;
    }

    public String getReceiver_uri() {
        return receiver_uri;
    }
}
