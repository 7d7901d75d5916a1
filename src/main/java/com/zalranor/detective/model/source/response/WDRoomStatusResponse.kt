/*
 * Room snapshot from the server, where getRoomStatus turns the raw status and the is_pk flag into
 * a WDStatus state.
 */
package com.zalranor.detective.model.source.response

data class WDRoomStatusResponse(val cd_ms: Long, val is_pk: Boolean, var players: List<WdPlayerStatusResponse>, val round: Int, val status: Int, val turn_idx: Int) {
    fun getRoomStatus(): Int {
        return when (status) {
            WDStatus.PREPARE -> WDStatus.PREPARE
            WDStatus.START -> WDStatus.START
            // For example, status 2 with is_pk true yields VOCING_PK (5).
            WDStatus.VOCING -> if (is_pk) WDStatus.VOCING_PK else WDStatus.VOCING
            WDStatus.VOTING -> if (is_pk) WDStatus.VOTING_PK else WDStatus.VOTING
            // Raw 4 becomes VOTING_SHOW (7), and unknown codes fall back to PREPARE.
            WDStatus.END -> WDStatus.VOTING_SHOW
            // server status 5 means the game has ended
            5 -> WDStatus.END
            else -> WDStatus.PREPARE

        }
    }

}
