/*
 * Holds a list of banners, each with a name, an image and a uri, through plain getters and setters
 * that store values unchanged and check nothing.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The banners of one place of the home screen.
 */
public class SysBannerResponse {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One banner. uri is kept as text and nothing here validates or parses it, so a null or
     * malformed value reaches whatever code opens it.
     */
    public static class ItemsBean {
        private String name;
        private String image;
        private String uri;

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

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
