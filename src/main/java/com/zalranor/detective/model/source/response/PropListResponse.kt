/*
 * Kotlin holder for a nullable list of ItemsBean props with mutable properties.
 */
package com.zalranor.detective.model.source.response

/**
 * The props on sale in the shop.
 */
class PropListResponse {
    var items: List<ItemsBean>? = null

    open class ItemsBean {
        /**
         * id starts as an empty string, not null, while the other text fields start null and the
         * Int fields start at 0.
         */
        var id: String = ""
        var name: String? = null
        var description: String? = null
        var image: String? = null
        var type: String? = null
        var cost: Int = 0
        var buy_limit: Int = 0
        var vip_free: Int = 0
        var discount: String? = null
        var cnt: Int = 0
    }
}
