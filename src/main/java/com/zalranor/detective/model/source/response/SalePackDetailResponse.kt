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
     * One product of the pack and what it stands for (ori_type, ori_id, ori_cate, ref_cate).
     */
    data class ProductsBean(
        val id: Int,
        val name: String,
        val brief: String?,
        val image: String,
        val cnt: Int,
        val ori_type: Int,
        val ori_id: Int,
        val ori_cate: Int,
        val ref_cate: Int
    )
}
