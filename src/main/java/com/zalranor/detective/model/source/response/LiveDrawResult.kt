/*
 * Holds a round's answer word and the total count of correct guesses.
 */
package com.zalranor.detective.model.source.response

data class LiveDrawResult(
    val right_count: Int,//总的猜对数量
    val right_word: String,//谜底
)
