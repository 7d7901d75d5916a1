/*
 * Holds a user's achievements as a list of entries, each with three texts and one number, stored
 * and returned unchanged by plain getters and setters.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The achievements of a user.
 */
public class UserAchievementListResponse {
    /**
     * Stays null until setItems runs. getItems returns this same list, so callers must handle
     * null, and any change they make is shared.
     */
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One achievement and the score it gave.
     */
    public static class ItemsResponse {
        private String image;
        private String title;
        private String description;
        /**
         * An int that reads 0 when not set, which is the same as a real score of zero.
         */
        private int reward_achieve;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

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

        public int getReward_achieve() {
            return reward_achieve;
        }

        public void setReward_achieve(int reward_achieve) {
            this.reward_achieve = reward_achieve;
        }
    }
}
