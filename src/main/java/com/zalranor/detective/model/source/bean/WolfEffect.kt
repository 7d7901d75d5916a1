/*
 * Groups nine integer effect codes, numbered 0 to 8 with no gaps, as compile-time constants, and
 * the class itself holds no state.
 */
package com.zalranor.detective.model.source.bean

class WolfEffect {
    companion object {
        const val DAY_COMING=0
        const val GAME_END = 1
        const val WOLF_WIN = 2
        const val GOOD_WIN = 3
        const val ALL_VOICE = 4
        const val WOLF_VOICE = 5
        const val ROB_ROLE = 6
        const val START_VOTING = 7
        const val CAMPAIGN_POLICE = 8
    }

}
