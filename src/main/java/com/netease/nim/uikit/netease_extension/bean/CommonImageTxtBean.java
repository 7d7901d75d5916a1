/*
 * Serializable holder for an image-and-text card, converted to and from an extra object of the
 * form {"type": 5, "data": {...}}. parseData and packData use the same six keys, so a bean
 * survives a round trip.
 */
package com.netease.nim.uikit.netease_extension.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

//图文消息：标题、图片、描述、提示语和点击跳转（extra 的 type 为 5）
public class CommonImageTxtBean implements Serializable {

    public static final int TYPE = 5;

    private String title;
    private String image;
    private String description;
    private String tip;
    private String uri;
    private String image_uri;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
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

    public String getImageUri() {
        return image_uri;
    }

    /**
     * Reads only the nested "data" object and does not check the outer "type". A null extra or a
     * missing "data" leaves every field null instead of failing.
     */
    public static CommonImageTxtBean parseData(JSONObject extra) {
        CommonImageTxtBean bean = new CommonImageTxtBean();
        JSONObject data = extra == null ? null : extra.getJSONObject("data");
        if (data != null) {
            bean.title = data.getString("title");
            bean.image = data.getString("image");
            bean.description = data.getString("description");
            bean.tip = data.getString("tip");
            bean.uri = data.getString("uri");
            bean.image_uri = data.getString("image_uri");
        }
        return bean;
    }

    /**
     * Builds a fresh data object and wraps it with TYPE, so a bean titled "A" gives
     * {"type":5,"data":{"title":"A",...}}. The bean is dereferenced, so it must not be null.
     */
    public static JSONObject packData(CommonImageTxtBean bean) {
        JSONObject data = new JSONObject();
        data.put("title", bean.title);
        data.put("image", bean.image);
        data.put("description", bean.description);
        data.put("tip", bean.tip);
        data.put("uri", bean.uri);
        data.put("image_uri", bean.image_uri);
        JSONObject extra = new JSONObject();
        extra.put("type", TYPE);
        extra.put("data", data);
        return extra;
    }
}
