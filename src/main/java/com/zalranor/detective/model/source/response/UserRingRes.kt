/*
 * Response wrapper holding a mutable ArrayList of ring items.
 */
package com.zalranor.detective.model.source.response

data class UserRingRes(
        val items: ArrayList<UserRingItem>
)
