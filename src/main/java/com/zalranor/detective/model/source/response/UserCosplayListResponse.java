/*
 * Holds the owned looks as a list of items with plain fields, plus one derived check, enableWear,
 * which decides from expired_at alone whether an item can be put on. Every other getter returns
 * its field as last set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The looks the user owns.
 */
public class UserCosplayListResponse {
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One owned look, whether it is worn (checked 1) and when it expires (-1 never).
     */
    public static class ItemResponse {
        private int cos_id;
        private int cate;
        private String name;
        private String description;
        private String image;
        private String thumbnail;
        private String previewImage;
        /**
         * checked is an int, so callers test it by number. Nothing here keeps only one item of a
         * list checked.
         */
        private int checked;
        /**
         * A long. The default of 0, left when the value is never set, counts as no time left in
         * enableWear.
         */
        private long expired_at;

        public int getCos_id() {
            return cos_id;
        }

        public void setCos_id(int cos_id) {
            this.cos_id = cos_id;
        }

        public int getCate() {
            return cate;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public int getChecked() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }

        public long getExpired_at() {
            return expired_at;
        }

        public void setExpired_at(long expired_at) {
            this.expired_at = expired_at;
        }

        /**
         * Wearable while time is left: expired_at is the remaining seconds, -1 for never expiring.
         */
        public boolean enableWear() {
            // Worked cases: -1 gives true and 3600 gives true, while 0 gives false. Any other
            // negative, such as -5, gives false because it is neither -1 nor above 0.
            return expired_at == -1 || expired_at > 0;
        }
    }
}
