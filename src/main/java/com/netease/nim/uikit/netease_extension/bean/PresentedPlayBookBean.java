/*
 * Carries a gifted playbook offer (token, title, image, description, sender nickname) and converts
 * it to and from fastjson, nesting the fields under "data" beside an outer "type".
 * ImageTextMessage compares the invite type it reads against PRESENTEINVITETYPE to pick this bean.
 * The "type": 0 that packData writes is what routes the payload back here when it is parsed.
 */
package com.netease.nim.uikit.netease_extension.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PresentedPlayBookBean implements Serializable {
    /**
     * Discriminator value 0; ImageTextMessage and the chat view holder both branch on it to select
     * this bean.
     */
    public static final int PRESENTEINVITETYPE = 0;

    private static final String TOKEN = "token";
    private static final String TITLE = "title";
    private static final String IMAGE = "image";
    private static final String PLAYBOOK_DES = "playbook_des";
    private static final String NICKNAME = "nickName";
    private static final String DATA = "data";


    /**
     * Fields start as null and stay null for any key missing from the parsed payload.
     */
    private String token;
    private String title;
    private String image;
    private String playbook_des;
    private String nickName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaybook_des() {
        return playbook_des;
    }

    public void setPlaybook_des(String playbook_des) {
        this.playbook_des = playbook_des;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns a bean even for null input or a missing "data" object, in which case every field is
     * null.
     */
    public static PresentedPlayBookBean parseData(JSONObject data) {
        PresentedPlayBookBean bean = new PresentedPlayBookBean();
        if (data != null) {
            JSONObject msgDataObject = data.getJSONObject(DATA);
            if (msgDataObject != null) {
                String token = msgDataObject.getString(TOKEN);
                String image = msgDataObject.getString(IMAGE);
                String title = msgDataObject.getString(TITLE);
                String playbook_des = msgDataObject.getString(PLAYBOOK_DES);
                String nickName = msgDataObject.getString(NICKNAME);
                bean.setToken(token);
                bean.setImage(image);
                bean.setTitle(title);
                bean.setPlaybook_des(playbook_des);
                bean.setNickName(nickName);
            }
        }

        return bean;
    }

    /**
     * Example: token "t1" and title "A" produce {"type":0,"data":{"token":"t1","title":"A",...}};
     * the nickname key is written as "nickName", the same key parseData reads.
     */
    public static JSONObject packData(PresentedPlayBookBean bean) {

        JSONObject jsonBody = new JSONObject();

        JSONObject extObject = new JSONObject();

        jsonBody.put("type", PRESENTEINVITETYPE);

        extObject.put(TOKEN, bean.getToken());
        extObject.put(IMAGE, bean.getImage());
        extObject.put(TITLE, bean.getTitle());
        extObject.put(PLAYBOOK_DES, bean.getPlaybook_des());
        extObject.put(NICKNAME, bean.getNickName());

        jsonBody.put(DATA, extObject);

        return jsonBody;
    }
}
