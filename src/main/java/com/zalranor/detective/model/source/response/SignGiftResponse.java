package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The daily sign-in rewards, how many days in a row the user signed, whether today is signed and how many days can be made up.
 */
public class SignGiftResponse {
    private List<ItemResponse> items;
    private int seq_cnt;
    private int sign;
    private int bu_cnt;

    public List<ItemResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemResponse> items) {
        this.items = items;
    }

    public int getSeq_cnt() {
        return seq_cnt;
    }

    public void setSeq_cnt(int seq_cnt) {
        this.seq_cnt = seq_cnt;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getBu_cnt() {
        return bu_cnt;
    }

    public void setBu_cnt(int bu_cnt) {
        this.bu_cnt = bu_cnt;
    }

    /**
     * The reward of one day; type marks the last day (the sign-in list's wide cell, item type 2), showRetroactive the day to make up.
     */
    public static class ItemResponse implements MultiItemEntity {
        private String brief;
        private String image;
        private Boolean type = false;
        private boolean showRetroactive;

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public int getItemType() {
            return Boolean.TRUE.equals(type) ? 2 : 1;
        }

        public Boolean getType() {
            return type;
        }

        public void setType(Boolean type) {
            this.type = type;
        }

        public boolean isShowRetroactive() {
            return showRetroactive;
        }

        public void setShowRetroactive(boolean showRetroactive) {
            this.showRetroactive = showRetroactive;
        }

        public boolean getShowRetroactive() {

            return showRetroactive;

        }
    }
}
