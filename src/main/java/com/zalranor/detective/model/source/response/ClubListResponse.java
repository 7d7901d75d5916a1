/*
 * Holds one page of clubs, each ItemResponse giving a club's id, name, image, brief, level,
 * activity values, head count, capacity, tags and review flag. The tag entries reuse
 * ClubConfigResponse.TagsResponse, so the tag shape is shared with the club-creation config. All
 * accessors only read and write fields.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A page of clubs to join.
 */
public class ClubListResponse {
    /**
     * Null until setItems is called, so for callers a missing list and an empty page are different
     * states.
     */
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One club with its level, activity and size.
     */
    public static class ItemResponse {
        /**
         * A String here, while ClubRankResponse.RankResponse holds its club id as an int, so code
         * moving ids between the two must convert.
         */
        private String id;
        private String name;
        private String image;
        private String brief;
        private int level;
        private int active_exp;
        /**
         * A String beside the int active_exp. The two are stored apart, and neither is derived
         * from the other.
         */
        private String clubActive;
        /**
         * current_number and max_players are independent ints, and nothing here keeps
         * current_number at or below max_players.
         */
        private int current_number;
        private int max_players;
        /**
         * Null until setTags runs. Its entries are the same type as ClubConfigResponse's tags.
         */
        private List<ClubConfigResponse.TagsResponse> tags;
        /** 1 when joining needs the managers' approval, 0 when it does not. */
        private int review;

        public int getReview() {
            return review;
        }

        public void setReview(int review) {
            this.review = review;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getActive_exp() {
            return active_exp;
        }

        public void setActive_exp(int active_exp) {
            this.active_exp = active_exp;
        }

        public String getClubActive() {
            return clubActive;
        }

        public void setClubActive(String clubActive) {
            this.clubActive = clubActive;
        }

        public int getCurrent_number() {
            return current_number;
        }

        public void setCurrent_number(int current_number) {
            this.current_number = current_number;
        }

        public int getMax_players() {
            return max_players;
        }

        public void setMax_players(int max_players) {
            this.max_players = max_players;
        }

        public List<ClubConfigResponse.TagsResponse> getTags() {
            return tags;
        }

        public void setTags(List<ClubConfigResponse.TagsResponse> tags) {
            this.tags = tags;
        }
    }
}
