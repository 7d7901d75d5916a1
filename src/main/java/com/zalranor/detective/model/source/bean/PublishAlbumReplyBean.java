package com.zalranor.detective.model.source.bean;

/**
 * Body of replying to a comment on a photo.
 */
public class PublishAlbumReplyBean {
    private String comment;
    private long reply_id;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getReply_id() {
        return reply_id;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }
}
