package com.zalranor.detective.model.source.bean;

/**
 * Body of deleting a comment on a photo.
 */
public class DeleteAlbumCommentbean {
    private int comment_id;

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }
}
