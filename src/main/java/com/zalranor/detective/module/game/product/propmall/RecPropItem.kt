/*
 * Wraps one row of the recommended props list, either a section header or a prop, and tells a
 * multi-type adapter which kind of row it is.
 */
package com.zalranor.detective.module.game.product.propmall

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.MallPropRecItem

data class RecPropItem(var header: String?, val item: MallPropRecItem?) : MultiItemEntity {
    override fun getItemType(): Int {
        // The header wins when both fields are set. An empty or null header with a null item
        // yields 0, which matches neither constant.
        return if (!TextUtils.isEmpty(header))
            ITEM_TYPE_HEADER
        else if (item != null)
            ITEM_TYPE_PROP
        else
            0
    }

    override fun toString(): String {
        return "RecPropItemBean(header=$header, item=$item)"
    }

    companion object {
        const val ITEM_TYPE_HEADER = 1
        const val ITEM_TYPE_PROP = 2
    }
}
