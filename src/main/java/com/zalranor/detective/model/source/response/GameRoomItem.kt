/*
 * Describes one room as flat integers and strings; only labels, owner (a GameRoomOwner) and
 * playbook may be null, so readers must null-check those three.
 */
package com.zalranor.detective.model.source.response

data class GameRoomItem(
        val appoint: Int,
        val current_cnt: Int,
        val has_password: Int,
        val id: String,
        val is_share: Int,
        val labels: List<String>?,
        val limit_level: Int,
        val opposite_role: Int,
        val owner: GameRoomOwner?,
        val playbook: GameRoomPlaybook?,
        val player_cnt: Int,
        val max_player_cnt: Int,
        val start_at: Int,
        val status: Int,
        val title: String,
        val waiter_cnt: Int
)
