/*
 * Groups a list of PlaybookComment items with a uids string, a list of CommentFilter tabs and a
 * PlayBookCompositeComment info object. Each is a plain field behind a getter and setter and stays
 * null until set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A page of a play book's comments, the uids of their authors, the filters and the composite rating.
 */
public class PlaybookCommentResponse {
    private List<PlaybookComment> items;
    /**
     * uids is a single String rather than a list, and it is held as given with no splitting here.
     */
    private String uids;
    private List<CommentFilter> filters;
    private PlayBookCompositeComment info;

    public List<PlaybookComment> getItems() {
        return items;
    }

    public void setItems(List<PlaybookComment> items) {
        this.items = items;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public List<CommentFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<CommentFilter> filters) {
        this.filters = filters;
    }

    public PlayBookCompositeComment getInfo() {
        return info;
    }

    public void setInfo(PlayBookCompositeComment info) {
        this.info = info;
    }

    /**
     * One filter tab of the comment list.
     */
    public static class CommentFilter {
        private String key;
        private String title;
        /**
         * The field is named isSelectedFilter, but its accessors are isSelectedFilter() and
         * setSelectedFilter(), so the bean property they form is selectedFilter. As a primitive
         * boolean it reads false until set.
         */
        private boolean isSelectedFilter;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelectedFilter() {
            return isSelectedFilter;
        }

        public void setSelectedFilter(boolean isSelectedFilter) {
            this.isSelectedFilter = isSelectedFilter;
        }
    }
}
