/*
 * Holds gift box progress and target, winners, rewards from earlier openings, and two nullable,
 * reassignable URI strings.
 */
package com.zalranor.detective.model.source.response

data class GiftEnergyProgressResponse(
        val gift_box_id: Int,
        val progress: Int,
        val target_progress: Int,
        var rank_uri: String?,
        var lucky_uri: String?,
        val prev_open: List<GiftEnergyRewardInfo>,
        val winner: List<GiftEnergyWinner>
)
