/*
 * Serializable diamond-card message data, read from and written to an extra object shaped {"type":
 * 3, "data": {title, image, tip, ticket}}.
 */
package com.netease.nim.uikit.netease_extension.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

//钻石卡赠送消息（extra 的 type 为 3）
public class DiamondCardBean implements Serializable {

    public static final int TYPE = 3;

    private String title;
    private String image;
    private String tip;
    private String ticket;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTip() {
        return tip;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * A null extra, or an extra without a "data" object, yields a bean whose four fields are all
     * null. The outer "type" is not compared with TYPE.
     */
    public static DiamondCardBean parseData(JSONObject extra) {
        DiamondCardBean bean = new DiamondCardBean();
        JSONObject data = extra == null ? null : extra.getJSONObject("data");
        if (data != null) {
            bean.title = data.getString("title");
            bean.image = data.getString("image");
            bean.tip = data.getString("tip");
            bean.ticket = data.getString("ticket");
        }
        return bean;
    }

    /**
     * Always stamps TYPE 3 on the result, so packing a parsed bean rebuilds the same four keys
     * inside the same envelope that parseData reads.
     */
    public static JSONObject packData(DiamondCardBean bean) {
        JSONObject data = new JSONObject();
        data.put("title", bean.title);
        data.put("image", bean.image);
        data.put("tip", bean.tip);
        data.put("ticket", bean.ticket);
        JSONObject extra = new JSONObject();
        extra.put("type", TYPE);
        extra.put("data", data);
        return extra;
    }
}
