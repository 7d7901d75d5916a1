/*
 * Wraps one row for a multi-type adapter. The type value picks a fragment card, a text header or a
 * divider.
 */
package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

class FragmentEntity(val type: Int) : MultiItemEntity {
    var fragmentItem: FragmentItem? = null
    /**
     * Both default to 0 until the caller sets them.
     */
    var refreshTime = 0
    var refreshCost = 0

    /**
     * The adapter reads this value to choose the row layout.
     */
    override fun getItemType(): Int = type

    companion object {
        const val TYPE_FRAGMENT = 0
        /**
         * None of these constants uses the value 1.
         */
        const val TYPE_TEXTHEADER = 2
        const val TYPE_TEXTDIVIDER = 3
    }
}
