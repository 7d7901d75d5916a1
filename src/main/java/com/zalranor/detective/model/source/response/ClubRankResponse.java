/*
 * Holds a club ranking in a field named rank rather than items as in the other list replies. Each
 * RankResponse gives a club's id, name, image, background image, level and experience. The list
 * order is whatever was set, and nothing here sorts it.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A ranking of clubs by experience.
 */
public class ClubRankResponse {
    /**
     * Null until setRank is called.
     */
    private List<RankResponse> rank;

    public List<RankResponse> getRank() {
        return rank;
    }

    public void setRank(List<RankResponse> rank) {
        this.rank = rank;
    }

    /**
     * One ranked club.
     */
    public static class RankResponse {
        /**
         * An int id, while ClubListResponse holds club ids as strings.
         */
        private int id;
        private String name;
        private String image;
        private String bg_img;
        private int level;
        /**
         * An int, and unset it reads 0, the same as a club with no experience.
         */
        private int exp;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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
