/*
 * Represents one reading-list row whose contentType, either TYPE_CONTENT or TYPE_TITLE, is
 * returned as the adapter item type.
 */
package com.zalranor.detective.model.source.bean.singleconversations

import com.chad.library.adapter.base.entity.MultiItemEntity

class SingleReadingBean(val content: String, val contentType: Int) : MultiItemEntity {
    companion object {
        const val TYPE_CONTENT = 0//章节内容
        const val TYPE_TITLE = 1//小标题
    }

    override fun getItemType(): Int {
        return contentType
    }
}
