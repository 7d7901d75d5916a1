/*
 * Holds a list of credit records, each a set of texts and two numbers, kept through plain getters
 * and setters with no checks or conversions.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The records of the user's credit score.
 */
public class UserCreditResponse {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One record: why the score changed, by how much and whether it was appealed.
     */
    public static class ItemsBean {
        private String id;
        private String reason;
        private String bak;
        /**
         * created_at is text, so ordering records by time needs parsing. The list keeps whatever
         * order it was set in.
         */
        private String created_at;
        /**
         * A signed int, so a change can be negative as well as positive. It reads 0 when not set.
         */
        private int score;
        /**
         * Kept as the raw int. This class gives its values no names, so callers compare numbers.
         */
        private int appeal_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getBak() {
            return bak;
        }

        public void setBak(String bak) {
            this.bak = bak;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getAppeal_status() {
            return appeal_status;
        }

        public void setAppeal_status(int appeal_status) {
            this.appeal_status = appeal_status;
        }
    }
}
