/*
 * Payment order data: amount, pass-through value, callback address, order number and product text;
 * every field has a default, so it can be built without arguments.
 */
package com.zalranor.detective.model.source.response

data class OppoPayInfo(val amount: Int = 0,//金额
                       val attach: String = "",//透传参数
                       val callbackUrl: String = "",//商户的回调地址
                       val order: String = "",//商户的订单号
                       val productDesc: String = "",//商品信息描述
                       val productName: String = ""//商品名称
)
