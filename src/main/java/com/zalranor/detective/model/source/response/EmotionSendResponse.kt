/*
 * Holds two integer values, coin then cent, with no item list.
 */
package com.zalranor.detective.model.source.response

data class EmotionSendResponse(val coin: Int, val cent: Int)
