package com.zalranor.detective.module.game.gaming.clueFragment

import com.zalranor.detective.DetectiveProto

/**
 * Decides whether a clue is kept.
 */
interface ClueFilter {
    fun matches(clue: DetectiveProto.CaseInfo): Boolean
}
