package com.zalranor.detective.model.source.response

/**
 * The advanced play-master cards on sale, whether the user holds one, and the rewards they show.
 */
data class AdvancedCardInfoResponse(
    val is_advanced: Int,
    val items: List<AdvancedCardItem>,
    val cos_image: List<AdvancedCardRewardItem>
)

data class AdvancedCardItem(
    val id: Int,
    val showPrice: String?,
    val advanced_reward: String?,
    val extra_reward: String?
)

data class AdvancedCardRewardItem(val name: String?, val image: String?)
