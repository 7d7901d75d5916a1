/*
 * Wraps a church wedding with an optional label and picks its row layout from the wedding level:
 * level 3 uses the century layout and any other level uses the normal one.
 */
package com.zalranor.detective.module.wedding.church

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.ChurchWedding

private const val NORMAL = 0
private const val CENTURY = 1

class WeddingItem(val wedding: ChurchWedding, val label: String? = null) : MultiItemEntity {
    override fun getItemType(): Int =
        if (wedding.wedding_level == 3) CENTURY else NORMAL
}
