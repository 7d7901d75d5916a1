/*
 * Carries the has_reward and is_done integers for daily recharge status.
 */
package com.zalranor.detective.model.source.response

data class DailyRechargeStatusResponse (
    val has_reward: Int,
    val is_done:Int
)
