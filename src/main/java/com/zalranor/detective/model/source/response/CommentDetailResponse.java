/*
 * Wraps a single play-book comment in a comment field. Its CommentBean holds the author's uid,
 * nickname and avatar, the play book id, the text, creation time, time cost, mark, a quality
 * status, like data, reply count and an is_author flag. Every field except is_author has both a
 * getter and a setter.
 */
package com.zalranor.detective.model.source.response;

/**
 * One comment on a play book, opened on its own page.
 */
public class CommentDetailResponse {
    /**
     * Null until setComment is called, so callers reading getComment() fields must check it first.
     */
    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * The comment, its author, rating and counts.
     */
    public static class CommentBean {
        private String uid;
        private String nickname;
        private String avatar;
        /**
         * Kept as a String, and nothing here converts it to a number.
         */
        private String playbook_id;
        private String comment;
        private String created_at;
        /**
         * A String rather than a number, so any arithmetic on the time cost needs parsing first.
         */
        private String time_cost;
        private int mark;
        private int high_quality_status;
        /**
         * like and like_cnt are separate ints, so changing one through its setter leaves the other
         * unchanged.
         */
        private int like;
        private int like_cnt;
        /**
         * Held apart from any reply list, and nothing here ties it to the item count of
         * CommentReplyResponse.
         */
        private int reply_cnt;
        /**
         * Has a getter but no setter, so only code that writes the private field directly can fill
         * it. Otherwise it reads 0.
         */
        private int is_author;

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

        public String getPlaybook_id() {
            return playbook_id;
        }

        public void setPlaybook_id(String playbook_id) {
            this.playbook_id = playbook_id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getTime_cost() {
            return time_cost;
        }

        public void setTime_cost(String time_cost) {
            this.time_cost = time_cost;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getHigh_quality_status() {
            return high_quality_status;
        }

        public void setHigh_quality_status(int high_quality_status) {
            this.high_quality_status = high_quality_status;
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

        public int getReply_cnt() {
            return reply_cnt;
        }

        public void setReply_cnt(int reply_cnt) {
            this.reply_cnt = reply_cnt;
        }

        public int getIs_author() {
            return is_author;
        }
    }
}
