/*
 * Holds one album photo's owner, image, text, creation time and like and comment counts in a plain
 * bean. It implements Serializable, and every field is a String or an int, so the whole object can
 * be written with Java serialization without extra handling.
 */
package com.zalranor.detective.model.source.response;

import java.io.Serializable;

/**
 * One photo of a user's album, with its text and like and comment counts.
 */
public class AlbumDetailResponse implements Serializable {
    private String uid;
    private String image;
    private String content;
    private String created_at;
    /**
     * like and like_cnt are independent ints with no link kept between them, and unset they read
     * 0.
     */
    private int like;
    private int like_cnt;
    private int comment_cnt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(int like_cnt) {
        this.like_cnt = like_cnt;
    }

    public int getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(int comment_cnt) {
        this.comment_cnt = comment_cnt;
    }
}
