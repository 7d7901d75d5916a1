/*
 * Groups event codes 0 through 8 plus DEFAULT at 10, leaving 9 unused, and GUARD takes code 1 even
 * though it is declared last.
 */
package com.zalranor.detective.model.source.bean

class WolfEvent {
    companion object {
        const val WOLF = 0
        const val SEER = 2
        const val WITCH_SAVE = 3
        const val WITCH_POISION = 4
        const val HUNTER = 5
        const val POLICE_TRANSFER = 6
        const val JOIN_CAMPAIGN = 7
        const val SET_ORDER = 8
        const val DEFAULT = 10
        const val GUARD = 1
    }
}
