package com.zalranor.detective.model.source.response

/**
 * A sale pack: its texts, the products in it, its price, how long the offer lasts and whether the
 * user owns it.
 */
data class SalePackDetailResponse(
    val name: String,
    val brief: String,
    val cd_title: String,
    val cd_seconds: Long,
    val own_pack: Int,
    val order_info: RmbOrderPriceInfo,
    val products: List<ProductsBean>
) {
    /**
     * One product of the pack.
     */
    data class ProductsBean(val name: String, val brief: String, val image: String, val cnt: Int)
}
