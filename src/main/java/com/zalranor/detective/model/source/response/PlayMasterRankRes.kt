/*
 * Combines a rank list, its rewards, and the user_rank entry, which uses the same
 * MasterRankUserItem type.
 */
package com.zalranor.detective.model.source.response

data class PlayMasterRankRes(
    val rank_items: List<MasterRankUserItem>,
    val rank_rewards: MasterRankRewardRes,
    val user_rank: MasterRankUserItem,
)
