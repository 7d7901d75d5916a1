/*
 * Wraps a HostEffectItemResponse with a row type so a multi-type list adapter can choose the
 * layout for each row.
 */
package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

class HostEffectItem(var item: HostEffectItemResponse, var type: Int) : MultiItemEntity {
    companion object {
        const val TYPE_OWN = 0
        const val TYPE_LIST = 1
    }

    /**
     * Defaults to false, and this class never changes it.
     */
    var hasOwned: Boolean = false
    override fun getItemType(): Int {
        return type
    }
}
