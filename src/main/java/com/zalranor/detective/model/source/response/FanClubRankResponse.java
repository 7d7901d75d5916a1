/*
 * Holds a ranking as a title, a description and a list of entries in the order received. Nothing
 * here sorts the list or numbers its positions, so the list order is the ranking as shown. Each
 * entry pairs a uid and a name with avatar, avatar mask and background image strings, a level and
 * an experience count.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A ranking of fan clubs, with the ranking's title and rules.
 */
public class FanClubRankResponse {
    private String title;
    private String description;
    private List<RankResponse> rank;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RankResponse> getRank() {
        return rank;
    }

    public void setRank(List<RankResponse> rank) {
        this.rank = rank;
    }

    /**
     * One ranked fan club, shown with its author.
     */
    public static class RankResponse {
        /**
         * A string uid, unlike the int id used by the level ranking's entries.
         */
        private String uid;
        private String name;
        private String avatar;
        /**
         * A separate image string kept alongside avatar, stored as received.
         */
        private String avatar_mask;
        private String bg_img;
        /**
         * level and exp are separate ints; nothing here derives one from the other or checks that
         * they agree.
         */
        private int level;
        private int exp;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
    }
}
