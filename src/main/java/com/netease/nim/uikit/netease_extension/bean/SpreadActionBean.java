/*
 * Carries a promotional action card (link, title, time, description, image link) and converts it
 * to and from a fastjson object, with its fields nested under "data". Unlike the sibling beans it
 * writes no outer "type" key and is not Serializable. It keeps time as the raw string found in the
 * payload.
 */
package com.netease.nim.uikit.netease_extension.bean;

import com.alibaba.fastjson.JSONObject;

public class SpreadActionBean {
    private static final String TITLE = "title";
    private static final String TIME = "time";
    private static final String DATA = "data";
    private static final String IMAGEURL = "imageUrl";
    private static final String DESCRIPTION = "description";
    private static final String URL = "url";

    private String url;
    private String title;
    private String time;
    private String description;
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads only the inner "data" object; with null input or no such object the returned bean has
     * all fields null, and any missing key leaves its own field null.
     */
    public static SpreadActionBean parseData(JSONObject data) {
        SpreadActionBean bean = new SpreadActionBean();
        if (data != null) {
            JSONObject msgDataObject = data.getJSONObject(DATA);
            if (msgDataObject != null) {
                String url = msgDataObject.getString(URL);
                String description = msgDataObject.getString(DESCRIPTION);
                String imageUrl = msgDataObject.getString(IMAGEURL);
                String time = msgDataObject.getString(TIME);
                String title = msgDataObject.getString(TITLE);
                bean.setUrl(url);
                bean.setDescription(description);
                bean.setImageUrl(imageUrl);
                bean.setTime(time);
                bean.setTitle(title);
            }
        }

        return bean;
    }

    /**
     * Produces {"data": {...}} with exactly the five keys that parseData reads back, so packing
     * then parsing returns equal values; the bean argument must not be null.
     */
    public static JSONObject packData(SpreadActionBean bean) {

        JSONObject jsonBody = new JSONObject();

        JSONObject extObject = new JSONObject();

        extObject.put(URL, bean.getUrl());
        extObject.put(DESCRIPTION, bean.getDescription());
        extObject.put(IMAGEURL, bean.getImageUrl());
        extObject.put(TIME, bean.getTime());
        extObject.put(TITLE, bean.getTitle());

        jsonBody.put(DATA, extObject);

        return jsonBody;
    }


}
