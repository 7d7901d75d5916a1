/*
 * Wraps the ranked users in one rank list, kept in the order received. Each entry holds an int id,
 * a nickname, three image strings, and level, exp and charm ints. All of these are set and read
 * through accessors with no computation, so the ordering comes only from the list as filled.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A ranking of users by level or experience.
 */
public class LevelRankResponse {
    private List<RankResponse> rank;

    public List<RankResponse> getRank() {
        return rank;
    }

    public void setRank(List<RankResponse> rank) {
        this.rank = rank;
    }

    /**
     * One ranked user.
     */
    public static class RankResponse {
        /**
         * An int id here, where the other rankings identify entries by a string uid.
         */
        private int id;
        private String nickname;
        private String avatar;
        private String avatar_mask;
        private String bg_img;
        /**
         * level, exp and charm are separate ints; nothing here derives one from another or decides
         * which of them orders the list.
         */
        private int level;
        private int exp;
        /**
         * Only this ranking's entries carry charm; it reads 0 until set.
         */
        private int charm;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }
    }
}
