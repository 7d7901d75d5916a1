/*
 * An item with yuan and dollar prices kept as strings; the original prices are nullable, the
 * current prices are not.
 */
package com.zalranor.detective.model.source.response

data class OrderInfo(val id: String,
                     val name: String,
                     val ori_price: String?, //原价-人民币折扣
                     val ori_price_dollar: String?,//原价-美元折扣
                     val price: String,//人民币
                     val price_dollar: String//美元
)
