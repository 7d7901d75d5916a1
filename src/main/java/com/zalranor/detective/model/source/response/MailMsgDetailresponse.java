/*
 * Holds the detail of one mail message: its title, content, a status code, an expiry flag and the
 * attached products.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * One mail: its texts, the products attached, whether they were taken (status 1) and whether it expired.
 */
public class MailMsgDetailresponse {
    private String title;
    private String content;
    private int status;
    /**
     * The expiry flag is an int, not a boolean, so callers compare it to a number. It reads 0 when
     * unset.
     */
    private int is_expired;
    /**
     * Stays null rather than an empty list if never set, so callers must check it before
     * iterating.
     */
    private List<MailPropItem> products;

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

    public List<MailPropItem> getProducts() {
        return products;
    }

    public void setProducts(List<MailPropItem> products) {
        this.products = products;
    }
}
