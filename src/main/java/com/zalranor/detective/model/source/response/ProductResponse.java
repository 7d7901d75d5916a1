/*
 * Lists products as ItemsBean rows. Each row holds ids, text, a cnt and two BigDecimal prices, all
 * behind getters and setters that store and return values unchanged.
 */
package com.zalranor.detective.model.source.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * The products on sale.
 */
public class ProductResponse {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One product, its price in yuan and dollars and what it gives.
     */
    public static class ItemsBean {
        private String id;
        private String name;
        private String image;
        private String brief;
        private int cnt;
        /**
         * Prices are BigDecimal, so amounts like 0.1 stay exact instead of becoming binary
         * floating values. Compare them with compareTo, because equals also checks scale and
         * treats 6.0 and 6.00 as different. Both are null when unset, so check for null before
         * calling methods on them.
         */
        private BigDecimal price;
        private BigDecimal price_dollar;
        /**
         * ori_id is an int while id above is a String, so the two cannot be compared directly.
         */
        private int ori_id;
        /**
         * ori_type and ref_cate are plain ints that read 0 when unset; nothing here limits their
         * values.
         */
        private int ori_type;
        private int ref_cate;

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

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getPrice_dollar() {
            return price_dollar;
        }

        public void setPrice_dollar(BigDecimal price_dollar) {
            this.price_dollar = price_dollar;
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

        public int getRef_cate() {
            return ref_cate;
        }

        public void setRef_cate(int ref_cate) {
            this.ref_cate = ref_cate;
        }
    }
}
