package com.zalranor.detective.model.source.response

/**
 * 特惠包item
 *
 * @param buy_status 购买情况
 * @param id 唯一标识
 * @param items 子包集合
 * @param name 子包
 * @param order_info 下单信息
 */
data class SpecialPackResponse(
    val buy_status: Int,
    val id: String,
    val items: List<SpecialItemResponse>,
    val name: String,
    val order_info: SpecialOrderInfo?
)
