/*
 * Holds a reply's text and the id it answers; each field is stored and returned unchanged by its
 * accessors.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of replying on a play-book comment.
 */
public class CommentReplyBean {
    /**
     * Both fields are null until set.
     */
    private String content;
    private String reply_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }
}
