/*
 * Wraps the list of play books a user owns, where each entry carries only the play book id as a
 * string; the list and the id are null until set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The play books the user owns.
 */
public class UserPlayBookResponse {
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One owned play book.
     */
    public static class ItemsResponse {
        private String playbook_id;

        public String getPlaybook_id() {
            return playbook_id;
        }

        public void setPlaybook_id(String playbook_id) {
            this.playbook_id = playbook_id;
        }
    }
}
