/*
 * Holds a list of received gift kinds, each with an image string and a count; the class has no
 * logic beyond its getters and setters.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The gifts a user received.
 */
public class UserGiftResponse {
    /**
     * Null until set, so callers must handle a null list as well as an empty one.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One kind of gift and how many.
     */
    public static class ItemsBean {
        private String image;
        private int count;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
