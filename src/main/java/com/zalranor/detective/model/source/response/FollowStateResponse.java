package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The follow state with one user (item) or several (items), and whether the user is blacklisted.
 */
public class FollowStateResponse {
    private ItemBean item;
    private List<ItemBean> items;
    private boolean in_blacklist;

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public boolean isIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(boolean in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public static class ItemBean {
        private String id;
        private int follow_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }
    }
}
