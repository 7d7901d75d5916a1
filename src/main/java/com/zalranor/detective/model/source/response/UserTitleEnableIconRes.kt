/*
 * Describes a title icon for a multi-type list and picks its row type from the icon string.
 */
package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserTitleEnableIconRes(
        val icon: String,
        val id: Int,
        val width: Float = 2.5f,
        val name: String
) : MultiItemEntity {
    /**
     * The match is case-sensitive and can fall anywhere in the string, so "a.SVGA" gives
     * TYPE_DEFAULT.
     */
    override fun getItemType(): Int = if (icon.contains("svga")) TYPE_SVGA else TYPE_DEFAULT

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_SVGA = 1
    }
}
