package com.zalranor.detective.model.source.response

/**
 * @param instruction_uri 卡池规则
 */
data class ChestItem(
    val id: Int,
    val name: String,
    val image: String,
    val image_bg: String,
    val price_info: List<ChestPriceInfo>,
    var instruction_uri: String?,
    var lucky: LuckyMomentResponse?
)
