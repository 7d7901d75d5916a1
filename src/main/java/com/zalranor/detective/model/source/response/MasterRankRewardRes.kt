/*
 * Pairs the reward list with an optional rank description text.
 */
package com.zalranor.detective.model.source.response

data class MasterRankRewardRes(
    val props: List<MasterRankReward>,
    val rank_description: String?,
)
