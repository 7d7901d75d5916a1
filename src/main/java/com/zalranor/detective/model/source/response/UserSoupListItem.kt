package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserSoupListItem(
        val content: String,
        val created_at: String,
        val id: String,
        val like_cnt: Int,
        val bottom_number: Int?,
        val name: String,
        val nickname: String,
        val status: Int,
        val uid: String,
        val updated_at: String
) : MultiItemEntity {
    /**
     * Values that status is compared against: 1 review, 2 approved, 3 rejected.
     */
    companion object {
        /**
         * 汤未审核
         */
        const val review = 1

        /**
         * 汤通过审核
         */
        const val approved = 2

        /**
         * 汤被拒绝
         */
        const val reject = 3
    }

    /**
     * Mutable and outside the constructor, so it is left out of equals, hashCode and copy, and
     * copy() resets it to 1. Gson builds the item without its initialiser, leaving 0 where the
     * reply has no type: that reads as the default 1.
     */
    var type: Int = 1
        get() = if (field == 0) 1 else field

    override fun getItemType(): Int = type
}
