/*
 * Holds the replies under a play-book comment as a flat list of ItemsResponse entries. A reply to
 * another reply is not nested; it names its target through to_reply_id, together with that
 * target's nickname and author flag. The accessors only read and write fields.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The replies under a comment on a play book.
 */
public class CommentReplyResponse {
    /**
     * Null until setItems is called, and entries are kept in whatever order they were set.
     */
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One reply; to_reply_id is the reply it answers (0 the comment itself).
     */
    public static class ItemsResponse {
        private int reply_id;
        /**
         * An unset int reads 0, so an entry built without setTo_reply_id counts as answering the
         * comment itself. Nonzero values refer to another entry's reply_id.
         */
        private int to_reply_id;
        private String uid;
        private String nickname;
        private String avatar;
        private String content;
        /**
         * Stored as given, and nothing here checks it against the nickname of the entry named by
         * to_reply_id.
         */
        private String to_nickname;
        /**
         * is_author and to_is_author are int flags for this reply's writer and for its target, and
         * unset they read 0.
         */
        private int is_author;
        private int to_is_author;
        /**
         * Kept as a raw string, and nothing here parses the time.
         */
        private String updated_at;

        public int getReply_id() {
            return reply_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getTo_reply_id() {
            return to_reply_id;
        }

        public void setTo_reply_id(int to_reply_id) {
            this.to_reply_id = to_reply_id;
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

        public String getTo_nickname() {
            return to_nickname;
        }

        public void setTo_nickname(String to_nickname) {
            this.to_nickname = to_nickname;
        }

        public int getIs_author() {
            return is_author;
        }

        public void setIs_author(int is_author) {
            this.is_author = is_author;
        }

        public int getTo_is_author() {
            return to_is_author;
        }

        public void setTo_is_author(int to_is_author) {
            this.to_is_author = to_is_author;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
