/*
 * Pairs the clue search view and presenter: the presenter filters clue groups by a keyword and
 * hands the matches back through showSearchResult, and after a set delay it calls the view's
 * hideKeyboard.
 */
package com.zalranor.detective.module.game.gaming.clueFragment.search

import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface ClueSearchContract {

    interface ClueSearchView : ResultCallback2<ClueSearchPresenter> {

        fun showSearchResult(word: String, searchResult: List<DetectiveMessages.NamedItemList2>)

        fun hideKeyboard()
    }

    interface ClueSearchPresenter : VoidCallback {
        fun searchClues(keyword: String, clues: List<DetectiveMessages.NamedItemList2>)

        fun scheduleKeyboardHide(delay: Long)
    }
}
