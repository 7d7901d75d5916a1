/*
 * Wraps the clubs in one items list, which is null until set and is handed out as the same
 * reference.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The fan clubs the user is in.
 */
public class FanClubListResponse {
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One fan club and its chat team.
     */
    public static class ItemResponse {
        /**
         * The club's int id and the string team_id are kept apart, and neither is derived from the
         * other, so a caller that needs the chat team must read team_id itself.
         */
        private int id;
        private String team_id;
        private String name;
        private String image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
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
