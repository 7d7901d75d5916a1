package com.zalranor.detective.model.source.response

/**
 * The sale packs on sale in the shop, each with the products it holds.
 */
class SalePackResponse {
    var items: List<ItemResponse>? = null

    class ItemResponse {
        var id: Int = 0
        var name: String? = null
        var brief: String? = null
        var image: String? = null
        var price: Int = 0
        var ori_price: Int = 0
        var vip_free: Int = 0
        var discount: String? = null
        var products: List<ProductsBean>? = null

        class ProductsBean {
            var id: String? = null
            var name: String? = null
            var image: String? = null
            var cnt: Int = 0
        }
    }
}
