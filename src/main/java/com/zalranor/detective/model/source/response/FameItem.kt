/*
 * Hall-of-fame entry for a multi-type adapter list, which takes its view type from the mutable
 * type field.
 */
package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @description 名人堂数据
 */
data class FameItem(
    val uid: String,
    val nickname: String,
    val avatar: String,
    val date_str: String,
    val level: Int
) : MultiItemEntity {

    /**
     * Declared in the class body, so data-class equals, hashCode and copy ignore it, as they do
     * type.
     */
    var occupy_day: Int? = null
    override fun getItemType(): Int {
        return type
    }

    var type = 0
}
