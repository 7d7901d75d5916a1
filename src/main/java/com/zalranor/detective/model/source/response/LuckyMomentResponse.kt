/*
 * Holds a percentage and an optional item; progress rescales it, so 75 gives 0.75.
 */
package com.zalranor.detective.model.source.response

data class LuckyMomentResponse(

    var progress_percent: Float,
    var item: LuckyBoxBoomResponse?
) {
    val progress get() = progress_percent / 100
}
