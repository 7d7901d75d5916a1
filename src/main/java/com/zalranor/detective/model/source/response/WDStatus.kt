/*
 * Room state codes, where 0 to 4 double as raw server values and getRoomStatus can return any of
 * the eight.
 */
package com.zalranor.detective.model.source.response

/**
 * 房间状态
 */

class WDStatus {
    companion object {
        const val PREPARE = 0x000
        const val START = 0x001
        const val VOCING = 0x002
        const val VOTING = 0x003
        const val END = 0x004
        const val VOTING_SHOW = 0x007
        const val VOCING_PK = 0x005
        const val VOTING_PK = 0x006
    }
}
