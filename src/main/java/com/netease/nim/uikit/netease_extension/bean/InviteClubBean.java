/*
 * Serializable club-invitation data, read from and written to an extra object shaped {"type": 2,
 * "data": {club_id, name, image, tip}}.
 */
package com.netease.nim.uikit.netease_extension.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

//俱乐部邀请消息（extra 的 type 为 2）
public class InviteClubBean implements Serializable {

    public static final int TYPE = 2;

    private String club_id;
    private String name;
    private String image;
    private String tip;

    public String getClub_id() {
        return club_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTip() {
        return tip;
    }

    /**
     * A null extra, or one without a "data" object, yields a bean with all four fields null. The
     * outer "type" is not checked against TYPE.
     */
    public static InviteClubBean parseData(JSONObject extra) {
        InviteClubBean bean = new InviteClubBean();
        JSONObject data = extra == null ? null : extra.getJSONObject("data");
        if (data != null) {
            bean.club_id = data.getString("club_id");
            bean.name = data.getString("name");
            bean.image = data.getString("image");
            bean.tip = data.getString("tip");
        }
        return bean;
    }

    /**
     * Writes the same four keys that parseData reads and tags them with TYPE 2, so parsing then
     * packing keeps every field.
     */
    public static JSONObject packData(InviteClubBean bean) {
        JSONObject data = new JSONObject();
        data.put("club_id", bean.club_id);
        data.put("name", bean.name);
        data.put("image", bean.image);
        data.put("tip", bean.tip);
        JSONObject extra = new JSONObject();
        extra.put("type", TYPE);
        extra.put("data", data);
        return extra;
    }
}
