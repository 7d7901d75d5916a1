/*
 * Wraps a list of club props. Each is an ItemsResponse carrying a title, images, a level, a score
 * cost, and purchase counters and limits as the server sends them. Its accessors are plain field
 * access, except getPreviewImage, which chooses one of three image fields to show.
 */
package com.zalranor.detective.model.source.response;

import android.text.TextUtils;

import java.util.List;

/**
 * 社团道具列表
 */
public class ClubPropResponse {


    /**
     * Null until it is deserialized or set; getItems returns it unchanged, so callers must handle
     * a null list.
     */
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One prop entry. The yes/no fields is_sufficient, is_lock and is_buy_limit are ints, not
     * booleans, so callers compare them against numbers.
     */
    public static class ItemsResponse {
        private String id;
        private String title;
        private String description;
        private String image;
        /**
         * gif has its own getter and setter; preview_image has neither and is read only through
         * getPreviewImage.
         */
        private String gif;
        private String preview_image; // 优先预览图片
        private int level;
        private int score_cost;
        /**
         * buyed sits beside buy_limit and buy_limit_week, but this class never compares them;
         * is_buy_limit is read as the server sends it.
         */
        private int buyed;
        private int buy_limit;
        private int is_sufficient;//是否足够购买
        private int is_lock;//等级是否被锁住
        private int is_buy_limit;//购买次数是否满额
        private String created_at;
        private int ori_id; // 原始id(认证详情id)
        private int ori_type; // 原始类型类型(认证详情类型)
        private int ori_cate; // 原始分类
        /**
         * expired_at is an int while created_at is a String; neither timestamp is converted here.
         */
        private int expired_at;
        private int ref_cate;       // 绑定其他分类(如粒子)
        private int buy_limit_week; //若buytype为week 限购数量周为单位

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getIs_sufficient() {
            return is_sufficient;
        }

        public void setIs_sufficient(int is_sufficient) {
            this.is_sufficient = is_sufficient;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public int getBuy_limit_week() {
            return buy_limit_week;
        }

        public void setBuy_limit_week(int buy_limit_week) {
            this.buy_limit_week = buy_limit_week;
        }

        public int getBuyed() {
            return buyed;
        }

        public void setBuyed(int buyed) {
            this.buyed = buyed;
        }

        public int getIs_buy_limit() {
            return is_buy_limit;
        }

        public void setIs_buy_limit(int is_buy_limit) {
            this.is_buy_limit = is_buy_limit;
        }

        /**
         * Returns the first non-empty value of preview_image, then gif, then image;
         * TextUtils.isEmpty treats null and "" alike. Example: with preview_image empty, gif
         * "a.gif" and image "a.png", it returns "a.gif". If gif is also empty, it returns image
         * without checking it, so the result may be null.
         */
        public String getPreviewImage() {
            if (!TextUtils.isEmpty(preview_image)) return preview_image;
            else if (TextUtils.isEmpty(gif)) return image;
            else return gif;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getScore_cost() {
            return score_cost;
        }

        public void setScore_cost(int score_cost) {
            this.score_cost = score_cost;
        }

        public int getBuy_limit() {
            return buy_limit;
        }

        public void setBuy_limit(int buy_limit) {
            this.buy_limit = buy_limit;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }


        public int getOri_id() {
            return ori_id;
        }

        public void setOri_id(int ori_id) {
            this.ori_id = ori_id;
        }

        public int getOri_type() {
            return ori_type;
        }

        public void setOri_type(int ori_type) {
            this.ori_type = ori_type;
        }

        public int getOri_cate() {
            return ori_cate;
        }

        public void setOri_cate(int ori_cate) {
            this.ori_cate = ori_cate;
        }

        public int getExpired_at() {
            return expired_at;
        }

        public void setExpired_at(int expired_at) {
            this.expired_at = expired_at;
        }

        public String getGif() {
            return gif;
        }

        public void setGif(String gif) {
            this.gif = gif;
        }

        public int getRef_cate() {
            return ref_cate;
        }

        public void setRef_cate(int ref_cate) {
            this.ref_cate = ref_cate;
        }

    }
}
