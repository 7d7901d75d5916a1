/*
 * Holds a club's member list together with the asking user's group, as a plain bean. Each
 * ItemResponse carries a member's identity fields, gender, group, experience, weekly and last
 * scores, last sign text and a defaultIndex. This file only stores these values and does no
 * sorting itself. The accessors only read and write fields.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The members of a club and the group the asking user holds in it.
 */
public class ClubMembersResponse {
    /**
     * Null until setItems is called.
     */
    private List<ItemResponse> items;
    /**
     * Held apart from the items, as a single int for the asking user, and it reads 0 when unset.
     */
    private int user_group;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    public int getUser_group() {
        return user_group;
    }

    public void setUser_group(int user_group) {
        this.user_group = user_group;
    }

    /**
     * One member of a club, with the scores the member list sorts by.
     */
    public static class ItemResponse {
        private String uid;
        private String nickname;
        private String avatar;
        private String avatar_mask;
        private int gender;
        private int group;
        private int exp;
        /**
         * week_score, last_score and exp are independent ints. An unset score reads 0, so in any
         * sort over them a member with no data ranks like one scoring 0.
         */
        private int week_score;
        private int last_score;
        /**
         * A String, unlike the int scores around it, and nothing here parses it.
         */
        private String last_sign;
        /**
         * Unlike the snake_case fields, this one is camelCase, so any mapping by field name looks
         * for defaultIndex. It reads 0 when unset.
         */
        private int defaultIndex;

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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getWeek_score() {
            return week_score;
        }

        public void setWeek_score(int week_score) {
            this.week_score = week_score;
        }

        public int getLast_score() {
            return last_score;
        }

        public void setLast_score(int last_score) {
            this.last_score = last_score;
        }

        public String getLast_sign() {
            return last_sign;
        }

        public void setLast_sign(String last_sign) {
            this.last_sign = last_sign;
        }

        public int getDefaultIndex() {
            return defaultIndex;
        }

        public void setDefaultIndex(int defaultIndex) {
            this.defaultIndex = defaultIndex;
        }
    }
}
