/*
 * Daily recharge payload: reward count, entry list and three text fields.
 */
package com.zalranor.detective.model.source.response

data class DailyRechargeResponse (
    val user_reward_count: Int,
    val items: MutableList<DailyRechargeItemResponse>,
    val header:String,
    val footer_new:String,
    val footer:String
)
