/*
 * want_play is a var and can change after creation, while want_play_cnt stays fixed.
 */
package com.zalranor.detective.model.source.response

data class PlaybookWantResponse(
        var want_play: Int,
        val want_play_cnt: Int
)
