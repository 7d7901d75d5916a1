/*
 * Holds one daily recharge entry with its status integers and reward props.
 */
package com.zalranor.detective.model.source.response

data class DailyRechargeItemResponse(
    val idx: Int,
    val icon_idx: Int,
    val is_done: Int,
    val has_reward: Int,
    val record_id: Int = -1,
    val items: MutableList<DailyRechargePropResponse>
)
