/*
 * Supplies the clue search page with the groups to search, an optional filter that orders clues
 * and marks tabs, and an optional item click handler.
 */
package com.zalranor.detective.module.game.gaming.clueFragment.search

import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.module.game.gaming.clueFragment.ClueFilter
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

interface SearchDataSource {
    val precondition: ClueFilter?

    val clueGroups: List<DetectiveMessages.NamedItemList2>

    val itemClickListener: OnNoDoubleItemClickListener?
}
