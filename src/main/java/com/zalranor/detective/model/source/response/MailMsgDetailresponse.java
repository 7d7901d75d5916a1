package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * One mail: its texts, the products attached, whether they were taken (status 1) and whether it expired.
 */
public class MailMsgDetailresponse {
    private String title;
    private String content;
    private int status;
    private int is_expired;
    private List<ProductsResponse> products;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public List<ProductsResponse> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsResponse> products) {
        this.products = products;
    }

    /**
     * One product attached to a mail.
     */
    public static class ProductsResponse {
        private String name;
        private String image;
        private int cnt;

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
    }
}
