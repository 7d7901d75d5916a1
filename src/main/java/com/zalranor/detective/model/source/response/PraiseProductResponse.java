/*
 * Pairs an order_no string with a list of ItemsBean products, each with an id, avatar, price and
 * cnt. Every field is a plain holder behind a getter and setter that does no checking.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The praise products on sale, and the order a purchase made.
 */
public class PraiseProductResponse {
    /**
     * order_no is null until set, so a reply that lists products without an order reads null here.
     */
    private String order_no;
    private List<ItemsBean> items;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String id;
        private String avatar;
        /**
         * price and cnt are whole ints that read 0 when unset.
         */
        private int price;
        private int cnt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }
    }
}
