package com.zalranor.detective.model.source.bean;

/**
 * Body of liking a photo of an album, one of its comments or one of their replies.
 */
public class AlbumLikeBean {
    private int cate;
    private int pic_id;
    private int comment_id;
    private int reply_id;

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }
}
