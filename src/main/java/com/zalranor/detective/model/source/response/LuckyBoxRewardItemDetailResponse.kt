/*
 * Details one reward item; prop_cnt is 1 when the constructor call omits it.
 */
package com.zalranor.detective.model.source.response

data class LuckyBoxRewardItemDetailResponse(
    val description: String,
    val image: String,
    val name: String,
    val prop_id: Int,
    val prop_cnt: Int = 1,
    val svga: String
)
