/*
 * Defines the view and presenter pair for picking a word. The presenter loads or swaps candidate
 * words, submits a choice and runs a countdown, then reports back through the view's callbacks.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.pickword

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.LiveDrawWordsResponse

interface PickWordContract {
    interface View : ResultCallback2<Presenter> {
        fun showWords(wordsResponse: LiveDrawWordsResponse)
        fun onSubmitSuccess()
        fun onCountdownFinished()
    }

    interface Presenter : VoidCallback {
        /**
         * isChanged is 0 on the first load and 1 when the user asks for new words. refreshCost is
         * null while changing words is free.
         */
        fun refreshWords(roomId: String, isChanged: Int, refreshCost: String?)
        fun submitWord(roomId: String, word: String)
        fun startCountdown(delayMs: Long)
    }
}
