package com.zalranor.detective.model.source.bean;

/**
 * Body of commenting on a photo of an album.
 */
public class PublishAlbumCommentBean {
    private int pic_id;
    private String comment;

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
