/*
 * Carries one gift box's current progress, its target progress and the winners.
 */
package com.zalranor.detective.model.source.response

data class GiftEnergyProgressInfo(
        val gift_box_id: Int,
        val progress: Int,
        val target_progress: Int,
        val winner: List<GiftEnergyWinner>
)
