package com.zalranor.detective.model.source.bean;

/**
 * Body of replying to a comment on a photo.
 */
public class PublishAlbumReplyBean {
    private String comment;
    private int reply_id;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }
}
