/*
 * Wraps one reward item together with an int layout type, so that a multi-type
 * BaseRecyclerViewAdapterHelper adapter can pick the row layout through MultiItemEntity.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.model.source.response.SignGiftResponse;

/**
 * A row of the sign-in list: its layout type and the day's reward.
 */
public class SignEntityBean implements MultiItemEntity {
    private int type;
    private SignGiftResponse.ItemResponse itemResponse;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SignGiftResponse.ItemResponse getItemResponse() {
        return itemResponse;
    }

    public void setItemResponse(SignGiftResponse.ItemResponse itemResponse) {
        this.itemResponse = itemResponse;
    }

    /**
     * Returns the same type field as getType, so the adapter's view type follows setType directly;
     * a row whose type was never set reports 0.
     */
    @Override

    public int getItemType() {

        return type;

    }
}
