/*
 * Wraps a list of offered play books. The outer class only holds the list, and each ItemResponse
 * only holds the fields of one book, with no logic beyond plain getters and setters. Values pass
 * through unchanged, so a null items list and an empty one are different states, and a caller must
 * handle both.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The play books offered for a quick start.
 */
public class QuickStartResponse {
    /**
     * getItems returns this same list instance, not a copy, so changes made through the getter's
     * result show up here.
     */
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One offered play book.
     */
    public static class ItemResponse {
        private String id;
        private String name;
        private String image;
        private String mark;
        private String level;
        /**
         * type_style, type_time and estimated_time are kept as text, so any ordering or arithmetic
         * on them needs parsing by the caller.
         */
        private String type_style;
        private String type_time;
        private String estimated_time;
        /**
         * The three counts from here on are plain ints that read 0 when never set, so a 0 does not
         * by itself show whether the value was sent.
         */
        private int story_text_length;
        private int num_players;
        private int played_sum;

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

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getType_style() {
            return type_style;
        }

        public void setType_style(String type_style) {
            this.type_style = type_style;
        }

        public String getType_time() {
            return type_time;
        }

        public void setType_time(String type_time) {
            this.type_time = type_time;
        }

        public String getEstimated_time() {
            return estimated_time;
        }

        public void setEstimated_time(String estimated_time) {
            this.estimated_time = estimated_time;
        }

        public int getStory_text_length() {
            return story_text_length;
        }

        public void setStory_text_length(int story_text_length) {
            this.story_text_length = story_text_length;
        }

        public int getNum_players() {
            return num_players;
        }

        public void setNum_players(int num_players) {
            this.num_players = num_players;
        }

        public int getPlayed_sum() {
            return played_sum;
        }

        public void setPlayed_sum(int played_sum) {
            this.played_sum = played_sum;
        }
    }
}
