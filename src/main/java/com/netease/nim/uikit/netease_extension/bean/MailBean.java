/*
 * Holds a mail-style message (title, content, image, id, category, expiry, attachment flag) and
 * converts it to and from a fastjson object whose fields sit under a nested "data" key. packData
 * writes {"type": 0, "data": {...}}, and parseData reads back only the inner "data" object,
 * ignoring the outer "type". Fields start as empty strings and zero. parseData may overwrite them
 * with null when a key is missing, because fastjson's getString returns null for absent keys.
 */
package com.netease.nim.uikit.netease_extension.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class MailBean implements Serializable {
    /**
     * Written as the outer "type" value by packData; parseData never checks it.
     */
    public static final int PRESENTATION = 0;

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String IMAGE = "image";
    private static final String MSG_ID = "msg_id";
    private static final String EXPIRED_AT = "expired_at";
    private static final String MSG_CATE = "cate";
    private static final String DATA = "data";
    private static final String ATTACHMENT = "attachment";

    private String title = "";
    private String content = "";
    private String image = "";
    private String msg_id = "";
    private String cate = "";
    private long expired_at = 0;
    /**
     * Defaults to 0 for a new bean, but parseData substitutes 1 when the "attachment" key is
     * absent, so a parsed bean and a freshly built one can differ.
     */
    private int attchment = 0;

    public int getAttchment() {
        return attchment;
    }

    public void setAttchment(int attchment) {
        this.attchment = attchment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    /**
     * Always returns a bean; with a null argument, or no "data" object inside it, the bean keeps
     * its field defaults.
     */
    public static MailBean parseData(JSONObject data) {
        MailBean mailBean = new MailBean();
        if (data != null) {
            JSONObject msgDataObject = data.getJSONObject(DATA);
            if (msgDataObject != null) {
                String title = msgDataObject.getString(TITLE);
                String content = msgDataObject.getString(CONTENT);
                String image = msgDataObject.getString(IMAGE);
                String afterTranslateMsgId = msgDataObject.getString(MSG_ID);
                String cate = msgDataObject.getString(MSG_CATE);
                // Read as a string so that either a numeric or a string JSON value works; packData
                // writes it as a long, which getString turns back into digits.
                String expired_at = msgDataObject.getString(EXPIRED_AT);
                int attchar = 1;
                // containsKey separates an absent key (default 1) from a present one; a present
                // key holding null yields 0 through getIntValue.
                if (msgDataObject.containsKey(ATTACHMENT)) {
                    attchar = msgDataObject.getIntValue(ATTACHMENT);
                }

                mailBean.setTitle(title);
                mailBean.setContent(content);
                mailBean.setImage(image);
                mailBean.setMsg_id(afterTranslateMsgId);
                mailBean.setCate(cate);
                mailBean.setAttchment(attchar);

                // Example: "12345" becomes 12345; an empty or missing value stays 0, and text such
                // as "abc" throws NumberFormatException, which is printed and also leaves 0.
                long time_n = 0;
                if(!TextUtils.isEmpty(expired_at)){
                    try {
                        time_n = Long.parseLong(expired_at);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                mailBean.setExpired_at(time_n);

            }
        }

        return mailBean;
    }

    /**
     * Builds a new outer object on each call; the bean argument must not be null, since its
     * getters are called directly.
     */
    public static JSONObject packData(MailBean bean) {
        JSONObject jsonBody = new JSONObject();
        JSONObject extObject = new JSONObject();

        jsonBody.put("type", PRESENTATION);
        extObject.put(TITLE, bean.getTitle());
        extObject.put(CONTENT, bean.getContent());
        extObject.put(IMAGE, bean.getImage());
        extObject.put(MSG_ID, bean.getMsg_id());
        extObject.put(MSG_CATE, bean.getCate());
        extObject.put(EXPIRED_AT, bean.getExpired_at());
        extObject.put(ATTACHMENT,bean.getAttchment());
        jsonBody.put(DATA, extObject);

        return jsonBody;
    }
}
