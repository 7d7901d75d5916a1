package com.zalranor.detective.model.source.bean;

/**
 * Body of commenting on a photo of an album.
 */
public class PublishAlbumCommentBean {
    private String pic_id;
    private String comment;

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
