/*
 * Lists given play books as ItemsBean rows, each holding a playbook_id, name and image through
 * plain getters and setters. The list is null until set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The play books the user gave to friends.
 */
public class PresentedPlayBookResponse {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One given play book.
     */
    public static class ItemsBean {
        /**
         * playbook_id is a String, so match it against other play book ids, such as the String id
         * of PlaybookFilterResponse.ItemsResponse, with equals, not ==.
         */
        private String playbook_id;
        private String name;
        private String image;

        public String getPlaybook_id() {
            return playbook_id;
        }

        public void setPlaybook_id(String playbook_id) {
            this.playbook_id = playbook_id;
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
    }
}
