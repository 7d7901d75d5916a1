package com.zalranor.detective.model.source.response;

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
    public static class ItemResponse {
        private String label;
        private int value;
        private String title;
        private long ts;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
