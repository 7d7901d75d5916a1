/*
 * Holds only the text of a new moment, stored and returned as given.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of posting a moment.
 */
public class MomentBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
