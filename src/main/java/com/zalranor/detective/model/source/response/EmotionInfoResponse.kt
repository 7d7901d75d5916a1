/*
 * Bundles two integer amounts, cent and coin, with a list of EmotionItem entries.
 */
package com.zalranor.detective.model.source.response

data class EmotionInfoResponse(val cent: Int, val coin: Int, val items: List<EmotionItem>)
