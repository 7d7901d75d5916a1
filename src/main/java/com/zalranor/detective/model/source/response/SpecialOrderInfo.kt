package com.zalranor.detective.model.source.response

/**
 * 购买订单
 *
 * @param id 购买订单唯一标识
 */
data class SpecialOrderInfo(
    val id: String,
    val name: String,
    val price: String,
    val price_dollar: String,
    val ori_price: String,
    val ori_price_dollar: String
)
