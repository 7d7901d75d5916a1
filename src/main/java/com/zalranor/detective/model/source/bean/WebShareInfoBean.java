/*
 * Holds what a web page asks to share as five Strings that stay null until set, with plain getters
 * and setters and no logic.
 */
package com.zalranor.detective.model.source.bean;

/**
 * What a web page asks to share: title, text, page, thumbnail and kind.
 */
public class WebShareInfoBean {
    private String title;
    private String text;
    private String url;
    /**
     * thumb_url is only a URL string; no image is loaded or held by this class.
     */
    private String thumb_url;
    /**
     * type is a String, not an int, so any comparison on it has to be done by string value.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
