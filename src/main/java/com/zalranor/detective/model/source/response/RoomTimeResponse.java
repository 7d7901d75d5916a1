/*
 * Lists bookable start times, each an ItemResponse that is also a SelectItem and can be passed
 * wherever a SelectItem is expected. Fields are stored and returned as set, with no checks.
 */
package com.zalranor.detective.model.source.response;

import com.zalranor.detective.model.source.choice.SelectItem;

import java.util.List;

/**
 * The start times a room may be booked for.
 */
public class RoomTimeResponse {
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One start time (ts, in seconds) and whether it can be chosen.
     */
    public static class ItemResponse extends SelectItem {
        private String label;
        private int value;
        private int ts;
        /**
         * enable is an int, not a boolean, so callers test it by number.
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

        public int getTs() {
            return ts;
        }

        public void setTs(int ts) {
            this.ts = ts;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Passes an empty string to the SelectItem constructor. label then stays null, and value,
         * ts and enable stay 0, until their setters run.
         */
        public ItemResponse() {

            super("");

        }
    }
}
