/*
 * Splits keyword search into two sides: the presenter scans story texts and delays the keyboard,
 * and the view shows the hits and the keyboard.
 */
package com.zalranor.detective.module.game.gaming.playbook.search

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.utils.extract.model.TextResponse

interface SearchContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showResults(word: String, list: List<PlaybookSearchBean>)
        fun showKeyboard()
    }

    interface Presenter : VoidCallback {
        fun search(searchWords: String, storyList: List<TextResponse>)
        fun scheduleShowKeyboard(delay: Long)
    }
}
