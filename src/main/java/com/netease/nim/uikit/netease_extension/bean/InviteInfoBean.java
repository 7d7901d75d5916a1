/*
 * Serializable room-invitation data carried in an extra object shaped {"type": 1, "data": {...}},
 * with nine keys mapped one to one onto fields. Every value, including deposit and start_at, is
 * kept as text, and no number or time is parsed here.
 */
package com.netease.nim.uikit.netease_extension.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

//房间邀请消息（extra 的 type 为 1）
public class InviteInfoBean implements Serializable {

    public static final int TYPE = 1;

    private String id;
    private String title;
    private String image;
    private String tip;
    private String opposite_role;
    private String room_code;
    private String deposit;
    private String start_at;
    private String playbook_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTip() {
        return tip;
    }

    public String getOpposite_role() {
        return opposite_role;
    }

    public String getRoom_code() {
        return room_code;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getPlaybook_id() {
        return playbook_id;
    }

    /**
     * getString turns non-string JSON values into text, so a numeric deposit of 50 becomes "50". A
     * null extra or a missing "data" leaves all nine fields null.
     */
    public static InviteInfoBean parseData(JSONObject extra) {
        InviteInfoBean bean = new InviteInfoBean();
        JSONObject data = extra == null ? null : extra.getJSONObject("data");
        if (data != null) {
            bean.id = data.getString("id");
            bean.title = data.getString("title");
            bean.image = data.getString("image");
            bean.tip = data.getString("tip");
            bean.opposite_role = data.getString("opposite_role");
            bean.room_code = data.getString("room_code");
            bean.deposit = data.getString("deposit");
            bean.start_at = data.getString("start_at");
            bean.playbook_id = data.getString("playbook_id");
        }
        return bean;
    }

    /**
     * Writes the same nine keys back as strings under TYPE 1, so a deposit read as 50 is sent on
     * as "50".
     */
    public static JSONObject packData(InviteInfoBean bean) {
        JSONObject data = new JSONObject();
        data.put("id", bean.id);
        data.put("title", bean.title);
        data.put("image", bean.image);
        data.put("tip", bean.tip);
        data.put("opposite_role", bean.opposite_role);
        data.put("room_code", bean.room_code);
        data.put("deposit", bean.deposit);
        data.put("start_at", bean.start_at);
        data.put("playbook_id", bean.playbook_id);
        JSONObject extra = new JSONObject();
        extra.put("type", TYPE);
        extra.put("data", data);
        return extra;
    }
}
