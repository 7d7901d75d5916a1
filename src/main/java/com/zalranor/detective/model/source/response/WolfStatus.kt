/*
 * Defines numeric game-phase codes as compile-time constants on a companion object, so they are
 * referenced as WolfStatus.NAME without an instance.
 */
package com.zalranor.detective.model.source.response

class WolfStatus {
    companion object {
        const val PREPARE = 0
        const val GET_ROLE = 1002
        const val DAY_POLICE_SETORDER = 2016
        const val DAY_POLICE_TRANSFER = 2017
        const val DAY_WOLF_EXPLOSE_WORD = 2018
        /**
         * The campaign codes span 2010 to 2015, but these lines list them out of numeric sequence.
         */
        const val DAY_CAMPAIGN_START = 2010
        const val DAY_CAMPAIGN_VOICE = 2013
        const val DAY_CAMPAIGN_RAISE = 2011
        const val DAY_CAMPAIGN_RAISE_END = 2012
        const val DAY_CAMPAIGN_VOTE_END = 2015
        const val DAY_CAMPAIGN_VOTE = 2014
        const val DAY_WORDS = 2002
        const val DAY_VOICE = 2003
        const val DAY_VOTE = 2004
        const val DAY_VOTERESULT = 2005
        const val DAY_PUBLISH = 2001
        const val DAY_ENTER = 2000
        const val ROB_ROLE = 1001
        const val NIGHT_ENTER = 3000
        const val WAITING = 4001
        const val GAME_END = 9000

    }
}
