package com.zalranor.detective.model.source.response

/**
 * Optional original prices are absent when there is no markdown.
 */
data class DiamondGiftProductItem(
    val id: String,//商品id
    val name: String,//商品名称
    val ori_price: String?,//原价（元）
    val ori_price_dollar: String?,//原价（美元）
    val price: String, //支付(元)
    val price_dollar: String//支付(美元)
)
