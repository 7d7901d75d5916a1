package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The notices or events of the home screen and the one pinned on top.
 */
public class SysNoticeResponse {
    private List<ItemsResponse> items;
    private ItemsResponse top;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    public ItemsResponse getTop() {
        return top;
    }

    public void setTop(ItemsResponse top) {
        this.top = top;
    }

    /**
     * One notice: its image and the route a tap opens; a top notice without id is empty.
     */
    public static class ItemsResponse {
        private String id;
        private String image;
        private String action;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public boolean isEmpty() {

            return id == null || id.isEmpty();

        }
    }
}
