/*
 * Holds the card offer as flat fields, plus welfare entries that each have a title, a description
 * and a list of reward items with a name and an image. Everything is set and read through plain
 * accessors with no logic or checks, so each list or string is null until set and each int is 0.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The diamond month card: price, whether the user holds it, today's reward and its welfare.
 */
public class DiamondCardDetailResponse {
    private int product_id;
    private int gift_id;
    /**
     * Price and original price are kept as strings, so they are shown as received and cannot be
     * used in arithmetic without parsing.
     */
    private String price;
    private String ori_price;
    private String description;
    /**
     * card_valid and card_today_sign are ints, not booleans; nothing here maps their values, so
     * every comparison lives at the caller.
     */
    private int card_valid;
    private int card_today_sign;
    /**
     * The expiry is a string, not a number, so it cannot be compared as a time without parsing.
     */
    private String card_expired;
    private int today_reward;
    /**
     * Plain strings, kept apart from the structured welfare list below.
     */
    private List<String> gifts;
    private List<WelfareBean> welfare;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOri_price() {
        return ori_price;
    }

    public void setOri_price(String ori_price) {
        this.ori_price = ori_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCard_valid() {
        return card_valid;
    }

    public void setCard_valid(int card_valid) {
        this.card_valid = card_valid;
    }

    public int getCard_today_sign() {
        return card_today_sign;
    }

    public void setCard_today_sign(int card_today_sign) {
        this.card_today_sign = card_today_sign;
    }

    public String getCard_expired() {
        return card_expired;
    }

    public void setCard_expired(String card_expired) {
        this.card_expired = card_expired;
    }

    public int getToday_reward() {
        return today_reward;
    }

    public void setToday_reward(int today_reward) {
        this.today_reward = today_reward;
    }

    public List<String> getGifts() {
        return gifts;
    }

    public void setGifts(List<String> gifts) {
        this.gifts = gifts;
    }

    public List<WelfareBean> getWelfare() {
        return welfare;
    }

    public void setWelfare(List<WelfareBean> welfare) {
        this.welfare = welfare;
    }

    /**
     * One welfare of the card and the rewards in it.
     */
    public static class WelfareBean {
        private String title;
        private String description;
        private List<WelfareItem> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<WelfareItem> getItems() {
            return items;
        }

        public void setItems(List<WelfareItem> items) {
            this.items = items;
        }
    }

    /**
     * One reward of a welfare.
     */
    public static class WelfareItem {
        private String name;
        private String image;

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
