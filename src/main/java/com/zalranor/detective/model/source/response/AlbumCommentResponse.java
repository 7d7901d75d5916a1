/*
 * Carries one page of comments on a photo, together with the photo owner's uid and the comment
 * total, as a plain bean whose getters and setters only read and write fields. Each ItemResponse
 * is a flat comment. Replies are not nested; they point at their parent through parent_id.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The comments on a photo, the photo's owner and how many comments it has.
 */
public class AlbumCommentResponse {
    private String uid;
    /**
     * Stored apart from items, and nothing here ties it to getItems().size().
     */
    private int comment_cnt;
    /**
     * Null until setItems runs. Each entry's id is what another entry's parent_id refers to.
     */
    private List<ItemResponse> items;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(int comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One comment; parent_id is the comment it replies to (0 none).
     */
    public static class ItemResponse {
        private int id;
        /**
         * An unset int reads 0, so a comment built without setParent_id counts as a top-level
         * comment under the 0-means-none rule.
         */
        private int parent_id;
        private String uid;
        private String nickname;
        private String avatar;
        private String to_nickname;
        private String content;
        private String created_at;
        /**
         * Neither like nor like_cnt is derived from the other here, so changing one through its
         * setter leaves the other as it was.
         */
        private int like;
        private int like_cnt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTo_nickname() {
            return to_nickname;
        }

        public void setTo_nickname(String to_nickname) {
            this.to_nickname = to_nickname;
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
    }
}
