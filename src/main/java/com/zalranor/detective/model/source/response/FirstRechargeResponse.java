/*
 * Holds the offer's status, texts, button label and action, a direct product id and the list of
 * products. The top level is flat strings and ints. Each product adds a name, a brief, an image, a
 * BigDecimal price, a count and four int codes. No method here acts on btn_action or
 * direct_product_id; callers read them and decide what to do.
 */
package com.zalranor.detective.model.source.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * The first-recharge offer: its products, texts and what its button does.
 */
public class FirstRechargeResponse {
    /**
     * An int status whose values are not interpreted here.
     */
    private int status;
    private String brief;
    private String description;
    private String btn_text;
    /**
     * Kept as a string for callers to act on; this class never parses it.
     */
    private String btn_action;
    /**
     * A string id, while product entries carry int ids, so matching the two needs a conversion at
     * the caller.
     */
    private String direct_product_id;
    private List<ProductsResponse> products;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getBtn_action() {
        return btn_action;
    }

    public void setBtn_action(String btn_action) {
        this.btn_action = btn_action;
    }

    public String getDirect_product_id() {
        return direct_product_id;
    }

    public void setDirect_product_id(String direct_product_id) {
        this.direct_product_id = direct_product_id;
    }

    public List<ProductsResponse> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsResponse> products) {
        this.products = products;
    }

    /**
     * One product of the offer.
     */
    public static class ProductsResponse {
        private int id;
        private String name;
        private String brief;
        private String image;
        /**
         * BigDecimal keeps the price exact with its scale, so 6.00 stays 6.00 with no binary
         * rounding of the kind a double would bring.
         */
        private BigDecimal price;
        /**
         * Count of units; reads 0 until set.
         */
        private int cnt;
        /**
         * ori_cate, ori_id, ori_type and ref_cate are raw ints; nothing here maps them to names or
         * checks their values.
         */
        private int ori_cate;
        private int ori_id;
        private int ori_type;
        private int ref_cate;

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

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getOri_cate() {
            return ori_cate;
        }

        public void setOri_cate(int ori_cate) {
            this.ori_cate = ori_cate;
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
