/*
 * Holds a list of gift items together with a coin value, which is kept as a String rather than a
 * number.
 */
package com.zalranor.detective.model.source.response;

import com.zalranor.detective.model.source.bean.GiftItemBean;

import java.util.List;

public class PropListGiftResponse {
    private List<GiftItemBean> items;
    private String coin;

    public List<GiftItemBean> getItems() {
        return items;
    }

    public void setItems(List<GiftItemBean> items) {
        this.items = items;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
