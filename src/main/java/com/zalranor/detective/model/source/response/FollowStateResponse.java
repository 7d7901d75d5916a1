package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The follow state with one user (item) or several (items), and whether the user is blacklisted.
 */
public class FollowStateResponse {
    private FollowListItem item;
    private List<FollowListItem> items;
    private boolean in_blacklist;

    public FollowListItem getItem() {
        return item;
    }

    public void setItem(FollowListItem item) {
        this.item = item;
    }

    public List<FollowListItem> getItems() {
        return items;
    }

    public void setItems(List<FollowListItem> items) {
        this.items = items;
    }

    public boolean isIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(boolean in_blacklist) {
        this.in_blacklist = in_blacklist;
    }
}
