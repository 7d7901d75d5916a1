/*
 * Defines the integer follow statuses and two checks that read them.
 */
package com.zalranor.detective.model.source.response

/**
 * 自己查看对方
 */
class FollowState {
    companion object {
        const val UNKNOWN = -1
        const val NONE = 0
        const val MUTUAL = 1
        const val FOLLOWED = 2
        const val FOLLOWER = 3


        /**
         * Only MUTUAL or FOLLOWED returns true.
         */
        fun hasFollow(status: Int) = status == MUTUAL || status == FOLLOWED

        /**
         * NONE or FOLLOWER returns true. UNKNOWN (-1) passes neither check.
         */
        fun showFollow(status: Int) = status == NONE || status == FOLLOWER
    }
}
