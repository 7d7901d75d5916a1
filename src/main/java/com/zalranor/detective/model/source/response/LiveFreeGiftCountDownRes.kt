/*
 * Carries one integer count_down value and nothing else.
 */
package com.zalranor.detective.model.source.response

data class LiveFreeGiftCountDownRes(val count_down: Int)
