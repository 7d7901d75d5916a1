/*
 * Section list entry for product lists where a header row keeps its title and the three-argument
 * constructor also keeps an item that getItem returns.
 */
package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CosProductItem extends SectionEntity<CosProductResponse.SectionsBean.ItemsBean> {
    private CosProductResponse.SectionsBean.ItemsBean item;

    public CosProductItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * The item is stored only in this class's own field, so rows built with the two-argument
     * constructor return null from getItem.
     */
    public CosProductItem(boolean isHeader, String header, CosProductResponse.SectionsBean.ItemsBean item) {
        this(isHeader, header);
        this.item = item;
    }

    public CosProductResponse.SectionsBean.ItemsBean getItem() {
        return item;
    }

    /**
     * Returns the header text given at construction.
     */
    public String getTitle() {
        return header;
    }
}
