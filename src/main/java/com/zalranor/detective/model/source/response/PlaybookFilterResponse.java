/*
 * Carries one page of play books as ItemsResponse entries, each a set of fields whose getters and
 * setters store and return values unchanged. ItemsResponse implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter asks each entry for getItemType() to
 * choose its layout. That value is whatever setItemType stored, 0 by default. This ItemsResponse
 * is a different class from PlaybookFilterTabResponse.ItemsResponse in the same package, so code
 * that uses both must qualify the name.
 */
package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A page of play books that match the chosen filters.
 */
public class PlaybookFilterResponse {
    /**
     * Null until set, so code reading the page has to handle null as well as an empty list.
     */
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One play book of a list, with its price, rating and the user's state on it.
     */
    public static class ItemsResponse implements MultiItemEntity {
        private String id;
        private String name;
        private String image;
        private String background;
        /**
         * label, level, type_style and type_time are all text, shown or compared as given. level
         * in particular is a String here, not an int.
         */
        private String label;
        private String level;
        private String type_style;
        private String type_time;
        private String short_comment;
        /**
         * mark is a String while mark_cnt beside it is an int, so the two are read in different
         * ways. An unset mark is null and an unset mark_cnt is 0.
         */
        private String mark;
        private int mark_cnt;
        private int num_players;
        /**
         * cost, pay_type and the int fields after them default to 0 when absent, so a stored 0
         * cannot be told apart from a missing value.
         */
        private int cost;
        private int pay_type;
        private int purchase;
        private int own;
        private int played;
        /**
         * unlock_free_enable and unlock_free_cost are independent ints, and nothing here ties the
         * cost to the enable value.
         */
        private int unlock_free_enable;
        private int unlock_free_cost;
        private int user_level;
        /**
         * Backs getItemType(), the method MultiItemEntity requires. Because it is a plain field,
         * every item has view type 0 until setItemType gives it another.
         */
        private int itemType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getType_style() {
            return type_style;
        }

        public void setType_style(String type_style) {
            this.type_style = type_style;
        }

        public String getType_time() {
            return type_time;
        }

        public void setType_time(String type_time) {
            this.type_time = type_time;
        }

        public String getShort_comment() {
            return short_comment;
        }

        public void setShort_comment(String short_comment) {
            this.short_comment = short_comment;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public int getMark_cnt() {
            return mark_cnt;
        }

        public void setMark_cnt(int mark_cnt) {
            this.mark_cnt = mark_cnt;
        }

        public int getNum_players() {
            return num_players;
        }

        public void setNum_players(int num_players) {
            this.num_players = num_players;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public int getPurchase() {
            return purchase;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public int getOwn() {
            return own;
        }

        public void setOwn(int own) {
            this.own = own;
        }

        public int getPlayed() {
            return played;
        }

        public void setPlayed(int played) {
            this.played = played;
        }

        public int getUnlock_free_enable() {
            return unlock_free_enable;
        }

        public void setUnlock_free_enable(int unlock_free_enable) {
            this.unlock_free_enable = unlock_free_enable;
        }

        public int getUnlock_free_cost() {
            return unlock_free_cost;
        }

        public void setUnlock_free_cost(int unlock_free_cost) {
            this.unlock_free_cost = unlock_free_cost;
        }

        public int getUser_level() {
            return user_level;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

        /**
         * Implements MultiItemEntity.getItemType() by returning the stored field with no mapping,
         * so the type an item reports depends on the last call to setItemType.
         */
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
