/*
 * Groups the normal and advanced reward lists for one level.
 */
package com.zalranor.detective.model.source.response

data class MasterRewardItem(
    val advanced_rewards: List<MasterRewardInfo>,
    val level: Int,
    val normal_rewards: List<MasterRewardInfo>
)
