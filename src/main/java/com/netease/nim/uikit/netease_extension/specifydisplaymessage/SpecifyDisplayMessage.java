/*
 * Custom chat attachment that holds message text, a version and a raw JSON string called extra.
 * parseData fills these from the payload, then parses extra a second time to get a visibleTo list
 * and the two display flags that the view holder reads. packData writes version, data and extra
 * back.
 */
package com.netease.nim.uikit.netease_extension.specifydisplaymessage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：指定消息的显示
 */
public class SpecifyDisplayMessage extends CustomAttachment {

    private int version;
    private String msgContent;
    private String msgExtra;
    /**
     * Starts as an empty list, and parseData appends to it rather than replacing it.
     */
    private List<String> visibleTos = new ArrayList<>();
    /**
     * 0默认，1显示气泡到中间
     */
    private int show_in_middle;
    /**
     * 0显示气泡(默认)，1不显示气泡
     */
    private int hide_bubble;


    public SpecifyDisplayMessage() {
        super(3);
    }

    public SpecifyDisplayMessage(int i) {
        super(0);
    }

    @Override
    protected void parseData(String data) {
        // A payload looks like {"data":"hi","version":1,"extra":"{\"hide_bubble\":1}"}; "data"
        // becomes msgContent.
        JSONObject jsonObject = JSONObject.parseObject(data);
        msgContent = jsonObject.getString("data");
        version = jsonObject.getInteger("version");

        msgExtra = jsonObject.getString("extra");

        // extra is a JSON string nested inside the payload. When it is empty or missing, both
        // flags keep their default of 0 and visibleTos stays empty.
        if (!TextUtils.isEmpty(msgExtra)) {
            JSONObject extra = JSONObject.parseObject(msgExtra);
            JSONArray visibleTo = extra.getJSONArray("visibleTo");

            // getIntValue yields 0 for a missing key, so a missing flag means the bubble is shown
            // and the item is not centered.
            hide_bubble = extra.getIntValue("hide_bubble");
            show_in_middle = extra.getIntValue("show_in_middle");

            if (visibleTo != null) {
                // Null entries are skipped and every other entry is cast to String, so visibleTo
                // must hold strings.
                for (Object obj : visibleTo) {
                    if (obj != null)
                        visibleTos.add((String) obj);
                }
            }

        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("version", getVersion());
        data.put("data", getMsgContent());
        data.put("extra", getMsgExtra());

        return data;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }

    public List<String> getVisibleTos() {
        return visibleTos;
    }

    public void setVisibleTos(List<String> visibleTos) {
        this.visibleTos = visibleTos;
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
