/*
 * Wraps the ranked fans in one items list, kept in received order and not sorted here. Each entry
 * holds a uid, a nickname, three image strings, a level and a total.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A ranking of a user's fans by what they gave.
 */
public class FansRankResponse {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One ranked fan.
     */
    public static class ItemsBean {
        /**
         * Same image fields as the fan club ranking entries, but with nickname where those have
         * name.
         */
        private String uid;
        private String nickname;
        private String avatar;
        private String avatar_mask;
        private String bg_img;
        private int level;
        /**
         * Besides level, total is the only figure in the entry; this class stores it as given and
         * never computes or compares it.
         */
        private int total;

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

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
