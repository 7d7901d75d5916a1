/*
 * Wraps one list of DynamicInfoBean items; the list is stored and returned as the same reference,
 * or null if never set.
 */
package com.zalranor.detective.model.source.response;

import com.zalranor.detective.model.source.bean.DynamicInfoBean;

import java.util.List;

public class UserMomentResponse {
    private List<DynamicInfoBean> items;

    public List<DynamicInfoBean> getItems() {
        return items;
    }

    public void setItems(List<DynamicInfoBean> items) {
        this.items = items;
    }
}
