// Replacement for BaseRecyclerViewAdapterHelper 2.x (not served at the version the code uses): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
