/*
 * Carries a turtle-soup round's status and its two optional contents, the puzzle (noodles) and the
 * answer (bottom); each check reports whether that part can be shown.
 */
package com.zalranor.detective.model.source.response

import android.text.TextUtils

data class LiveTurtleSoupStatusRes(
    val id: String,
    val status: Int,
    val turtle_soup_noodles: LiveTurtleSoupContent?,
    var turtle_soup_bottom: LiveTurtleSoupContent?
) {
    /**
     * 有汤面
     */
    fun validSoupTop(): Boolean {
        // True only when the status is not INIT and the puzzle id is neither null, empty nor "0";
        // for example, a RUNNING round with id "0" yields false.
        return status != INIT && !TextUtils.isEmpty(turtle_soup_noodles?.id) && turtle_soup_noodles?.id != "0"
    }

    /**
     * 有汤底
     */
    fun validSoupBottom(): Boolean {
        // This is the same rule as the puzzle check, applied to the answer's id.
        return status != INIT && !TextUtils.isEmpty(turtle_soup_bottom?.id) && turtle_soup_bottom?.id != "0"
    }

    /**
     * These are the status values that the checks compare against.
     */
    companion object {
        const val INIT = 0//初始状态
        const val RUNNING = 1//出题状态
        const val END = 2//揭晓状态
    }
}
