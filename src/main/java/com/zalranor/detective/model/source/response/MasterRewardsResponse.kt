/*
 * Holds reward data: the level, the advanced flag, the exchange ticket and the reward items for
 * each level.
 */
package com.zalranor.detective.model.source.response

data class MasterRewardsResponse(
    val beyond_level: String,
    val end_at: String,
    val is_advanced: Int,
    var level: Int,
    val onekey_reward: Boolean,
    var exchange_ticket: MasterRewardInfo,
    val items: List<MasterRewardItem>
)
