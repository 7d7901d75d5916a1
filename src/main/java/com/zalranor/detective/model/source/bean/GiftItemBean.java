/*
 * Describes one gift of the panel and nests two helper types: PriceInfo for what the gift costs
 * and ExtraBean for its special kind. The outer class holds display text, the count held, several
 * int flags and the two nested objects, each behind a plain getter and setter; nothing is computed
 * here.
 */
package com.zalranor.detective.model.source.bean;

/**
 * One gift of the gift panel: what it is, what it costs, how many the user holds and its week-star state.
 */
public class GiftItemBean {
    private int id;
    private String name;
    private String image;
    /**
     * Reads 0 both when unset and when none are held.
     */
    private int cnt;
    /**
     * enable, is_current_star and only_to_single_user are flags stored as ints rather than
     * booleans, so callers compare them to numbers.
     */
    private int enable;
    private String description;
    /**
     * A link string for the description's button, null until set.
     */
    private String description_btn_uri;
    private int is_current_star;
    private String star_info;
    private int only_to_single_user;
    /**
     * Stored as given; this class loads or plays nothing.
     */
    private String gift_sender_svga;
    /**
     * Null until set; code reading the cost must check it before calling its getters.
     */
    private PriceInfo price_info;
    /**
     * Null until set, like price_info.
     */
    private ExtraBean extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_btn_uri() {
        return description_btn_uri;
    }

    public void setDescription_btn_uri(String description_btn_uri) {
        this.description_btn_uri = description_btn_uri;
    }

    public int getIs_current_star() {
        return is_current_star;
    }

    public void setIs_current_star(int is_current_star) {
        this.is_current_star = is_current_star;
    }

    public String getStar_info() {
        return star_info;
    }

    public void setStar_info(String star_info) {
        this.star_info = star_info;
    }

    public int getOnly_to_single_user() {
        return only_to_single_user;
    }

    public void setOnly_to_single_user(int only_to_single_user) {
        this.only_to_single_user = only_to_single_user;
    }

    public String getGift_sender_svga() {
        return gift_sender_svga;
    }

    public void setGift_sender_svga(String gift_sender_svga) {
        this.gift_sender_svga = gift_sender_svga;
    }

    public PriceInfo getPrice_info() {
        return price_info;
    }

    public void setPrice_info(PriceInfo price_info) {
        this.price_info = price_info;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * The price of a gift (type 3 is a free gift that comes back after leftSec seconds).
     */
    public static class PriceInfo {
        /**
         * An int code, 0 until set; what each value means is decided by the code that reads it.
         */
        private int type;
        /**
         * Two separate int costs; this class neither adds nor converts them.
         */
        private int diamond_cost;
        private int cent_cost;
        /**
         * Seconds as an int, 0 until set; nothing here counts it down.
         */
        private int leftSec;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDiamond_cost() {
            return diamond_cost;
        }

        public void setDiamond_cost(int diamond_cost) {
            this.diamond_cost = diamond_cost;
        }

        public int getCent_cost() {
            return cent_cost;
        }

        public void setCent_cost(int cent_cost) {
            this.cent_cost = cent_cost;
        }

        public int getLeftSec() {
            return leftSec;
        }

        public void setLeftSec(int leftSec) {
            this.leftSec = leftSec;
        }
    }

    /**
     * What kind of special gift it is.
     */
    public static class ExtraBean {
        /**
         * An int kind, 0 until set.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
