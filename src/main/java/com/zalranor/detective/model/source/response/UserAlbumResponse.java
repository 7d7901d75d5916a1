/*
 * Holds the entries of an album list. Each ItemResponse carries either photo data or a year and
 * month, and reports which kind it is through getItemType, the method MultiItemEntity requires;
 * multi-type adapters of that library read it to pick a layout for each row. No method derives or
 * checks anything, so the code that builds the list sets each entry's itemType and fills the
 * fields that kind needs.
 */
package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * The photos of a user's album.
 */
public class UserAlbumResponse {
    private List<ItemResponse> items;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    /**
     * One photo, or (itemType) a heading with the year and month of the photos under it.
     */
    public static class ItemResponse implements MultiItemEntity {
        private int id;
        private String image;
        private String content;
        private String created_at;
        /**
         * like, like_cnt and comment_cnt are ints that read 0 when never set.
         */
        private int like;
        private int like_cnt;
        private int comment_cnt;
        /**
         * year and month are text, so grouping or sorting by them needs parsing by the caller.
         */
        private String year;
        private String month;
        /**
         * Defaults to 0 when never set, and the adapter then receives 0 for that row.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getLike_cnt() {
            return like_cnt;
        }

        public void setLike_cnt(int like_cnt) {
            this.like_cnt = like_cnt;
        }

        public int getComment_cnt() {
            return comment_cnt;
        }

        public void setComment_cnt(int comment_cnt) {
            this.comment_cnt = comment_cnt;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        /**
         * Returns the stored value as it is. The numbers it may take are set by whoever builds the
         * list and are not checked here.
         */
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
