/*
 * Pairs a referrer with a top fan; neither is declared nullable.
 */
package com.zalranor.detective.model.source.response

data class PlaybookFanRes(
    val referrer: PlaybookFanReferrer,
    val top_fan: PlaybookTopFan
)
