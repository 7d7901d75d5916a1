/*
 * Holds the applications waiting to join a club, each ItemResponse naming the applicant, the
 * application text and a state int. It is a plain bean, and its accessors only read and write
 * fields and check nothing.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The applications to join a club that wait for review.
 */
public class ClubReviewResponse {
    /**
     * Null until setItems is called, so callers must handle null as well as an empty list.
     */
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One application: who applied, the text, and its state (0 not handled).
     */
    public static class ItemResponse {
        private String uid;
        private String nickname;
        private String avatar;
        private String description;
        /**
         * An unset state reads 0, so an item built without setState counts as not handled. Other
         * values carry no meaning fixed here.
         */
        private int state;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
