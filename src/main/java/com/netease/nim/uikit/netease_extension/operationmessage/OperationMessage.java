/*
 * Custom attachment (type code 0) carrying a text that may hold HTML, plus a color and two display
 * flags. parseData takes the text from the top-level "data" key and the color, hide_bubble and
 * show_in_middle from "extra". packData writes version, data and extra. version is only written
 * and never read back, so a parsed message has version 0.
 */
package com.netease.nim.uikit.netease_extension.operationmessage;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;

public class OperationMessage extends CustomAttachment {

    public OperationMessage() {
        super(0);
    }

    public OperationMessage (int type, int version) {
        super(0);
        this.version = version;
    }

    private int version;
    private String MsgContent;
    private String MsgColor;
    private int show_in_middle;
    private int hide_bubble;

    @Override
    protected void parseData(String data) {
        JSONObject object = JSONObject.parseObject(data);
        setMsgContent(object.getString("data"));
        // When extra is missing, the color becomes "" and both flags stay 0, which means the
        // bubble is shown and the item is not in the middle.
        JSONObject extra = object.getJSONObject("extra");
        if (extra != null) {
            setMsgColor(extra.getString("color"));
            // getIntValue returns 0 for a missing key, so an absent flag keeps the default
            // display.
            setHide_bubble(extra.getIntValue("hide_bubble"));
            setShow_in_middle(extra.getIntValue("show_in_middle"));

        } else {
            setMsgColor("");
        }
    }

    @Override
    protected JSONObject packData() {
        // Produces, for example,
        // {"version":1,"data":"text","extra":{"color":"#FFFFFF","show_in_middle":0,"hide_bubble":0}}.
        JSONObject data = new JSONObject();
        try {
            data.put("version", getVersion());
            data.put("data", getMsgContent());
            JSONObject extra = new JSONObject();
            extra.put("color", getMsgColor());
            extra.put("show_in_middle", show_in_middle);
            extra.put("hide_bubble", hide_bubble);
            data.put("extra", extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String msgContent) {
        MsgContent = msgContent;
    }

    public String getMsgColor() {
        return MsgColor;
    }

    public void setMsgColor(String msgColor) {
        MsgColor = msgColor;
    }

    public int getShow_in_middle() {
        return show_in_middle;
    }

    public void setShow_in_middle(int show_in_middle) {
        this.show_in_middle = show_in_middle;
    }

    public int getHide_bubble() {
        return hide_bubble;
    }

    public void setHide_bubble(int hide_bubble) {
        this.hide_bubble = hide_bubble;
    }
}
