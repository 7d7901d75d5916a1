package com.zalranor.detective.model.source.bean

/**
 * Body of preloading the payment of a product.
 */
data class OrderPreloadBean(val product_id: String)
