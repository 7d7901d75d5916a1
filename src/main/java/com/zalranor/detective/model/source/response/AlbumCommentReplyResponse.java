/*
 * Holds one page of replies under a photo comment as a plain bean. The outer object only wraps the
 * list, and each ItemResponse carries one reply's id, author fields, text, update time and like
 * data. The getters and setters only read and write their fields and check nothing.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The replies under a comment on a photo.
 */
public class AlbumCommentReplyResponse {
    /**
     * Stays null until setItems is called, so callers that iterate getItems() must handle null as
     * well as an empty list.
     */
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One reply, its author and likes.
     */
    public static class ItemResponse {
        private int reply_id;
        private String uid;
        private String nickname;
        private String avatar;
        private String content;
        private String updated_at;
        /**
         * Kept apart from like_cnt. Ints that are never set read 0, so in either field a missing
         * value cannot be told from a real 0.
         */
        private int like;
        private int like_cnt;

        public int getReply_id() {
            return reply_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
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
