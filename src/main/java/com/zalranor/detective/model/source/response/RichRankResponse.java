/*
 * Holds a ranking as a list of user entries, each a set of profile fields and two numbers, with
 * getters and setters that store and return values unchanged. The items keep whatever order they
 * were set in, and nothing here sorts them by use_coin.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A ranking of users by the coins they spent.
 */
public class RichRankResponse {
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One ranked user.
     */
    public static class ItemsResponse {
        /**
         * uid is text and nothing checks it, so an entry with a null uid can reach callers.
         */
        private String uid;
        private String nickname;
        private String avatar;
        private String avatar_mask;
        private String bg_img;
        private int level;
        /**
         * An int that reads 0 when never set, so a real total of 0 and a missing one look the
         * same.
         */
        private int use_coin;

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

        public String getAvatar_mask() {
            return avatar_mask;
        }

        public void setAvatar_mask(String avatar_mask) {
            this.avatar_mask = avatar_mask;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getUse_coin() {
            return use_coin;
        }

        public void setUse_coin(int use_coin) {
            this.use_coin = use_coin;
        }
    }
}
