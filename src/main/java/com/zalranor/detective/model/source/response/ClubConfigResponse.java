/*
 * Holds what the club-creation form needs: a can_create flag, a tip text, the cost and a list of
 * tags. Its nested TagsResponse is reused by ClubListResponse for the tags on each listed club, so
 * changing it changes both.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * What creating a club takes: whether the user may, why not, the cost, and the tags to choose from.
 */
public class ClubConfigResponse {
    /**
     * An int flag rather than a boolean, and an unset value reads 0.
     */
    private int can_create;
    private String create_tip;
    private int cost;
    /**
     * Null until setTags runs, so a form built from it must allow for having no tags.
     */
    private List<TagsResponse> tags;

    public int getCan_create() {
        return can_create;
    }

    public void setCan_create(int can_create) {
        this.can_create = can_create;
    }

    public String getCreate_tip() {
        return create_tip;
    }

    public void setCreate_tip(String create_tip) {
        this.create_tip = create_tip;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public List<TagsResponse> getTags() {
        return tags;
    }

    public void setTags(List<TagsResponse> tags) {
        this.tags = tags;
    }

    /**
     * One club tag and its colour.
     */
    public static class TagsResponse {
        private int id;
        private String name;
        /**
         * Kept as a raw string, and nothing here parses or checks its format.
         */
        private String color;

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

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
