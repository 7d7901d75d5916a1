package com.zalranor.detective.model.source.bean;

/**
 * Body of posting a message on the board for a target (extra_type and extra_id).
 */
public class UserPublishBean {
    private String content;
    private int extra_type;
    private String extra_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getExtra_type() {
        return extra_type;
    }

    public void setExtra_type(int extra_type) {
        this.extra_type = extra_type;
    }

    public String getExtra_id() {
        return extra_id;
    }

    public void setExtra_id(String extra_id) {
        this.extra_id = extra_id;
    }
}
