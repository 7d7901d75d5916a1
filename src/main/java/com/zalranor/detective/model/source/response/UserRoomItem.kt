/*
 * Holds one room row from a reply, with a player count that is never null.
 */
package com.zalranor.detective.model.source.response

data class UserRoomItem(
        val id: String,
        val playbook_id: String,
        val status: Int,
        val start_at: Long,
        private val max_player_cnt: Int?,
        val title: String

) {
    val roomPlayerCnt: Int
        get() {
            // A missing max_player_cnt counts as one player.
            if (max_player_cnt == null) return 1
            return max_player_cnt
        }
}
