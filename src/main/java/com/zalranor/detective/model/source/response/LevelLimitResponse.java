/*
 * Wraps the level limits in one items list, kept in the order received and null until set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The level limits a room may set.
 */
public class LevelLimitResponse {
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One level limit and whether the user may choose it.
     */
    public static class ItemsResponse {
        private String label;
        private int value;
        /**
         * enable is an int rather than a boolean, and label and value are stored apart; nothing
         * here checks that an entry may be chosen before a caller uses its value.
         */
        private int enable;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
