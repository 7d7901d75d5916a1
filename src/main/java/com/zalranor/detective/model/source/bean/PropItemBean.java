package com.zalranor.detective.model.source.bean;

import com.zalranor.detective.model.source.response.PropListResponse;
import com.zalranor.detective.model.source.response.SalePackResponse;

/**
 * Wraps one list entry that is either a prop or a sale pack, with type saying which of the two
 * item fields holds it.
 */
public class PropItemBean {

    public static final int TYPE_PROP = 0;
    public static final int TYPE_SALEPACK = 1;
    /**
     * Defaults to 0, which equals TYPE_PROP, so an entry with no type set reads as a prop. Type is
     * not checked against which item field is filled.
     */
    private int type;
    private PropListResponse.ItemsBean propItem;
    private SalePackResponse.ItemResponse salePackItem;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PropListResponse.ItemsBean getPropItem() {
        return propItem;
    }

    public void setPropItem(PropListResponse.ItemsBean propItem) {
        this.propItem = propItem;
    }

    public SalePackResponse.ItemResponse getSalePackItem() {
        return salePackItem;
    }

    public void setSalePackItem(SalePackResponse.ItemResponse salePackItem) {
        this.salePackItem = salePackItem;
    }
}
