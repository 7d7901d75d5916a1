/*
 * Wraps only the record_id of one daily recharge reward record.
 */
package com.zalranor.detective.model.source.response

data class DailyRechargeRewardBean (
    val record_id:Int
)
