/*
 * Wraps reward items in a mutable list that holders may change in place.
 */
package com.zalranor.detective.model.source.response

data class LuckyBoxRewardResponse(val items: MutableList<LuckyBoxRewardItemDetailResponse>)
