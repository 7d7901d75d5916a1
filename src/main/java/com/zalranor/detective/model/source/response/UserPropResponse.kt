/*
 * Describes the package's props as a nullable list of mutable items; every item property has a
 * default, with id an empty string, the strings null and the ints 0.
 */
package com.zalranor.detective.model.source.response

/**
 * The props in the user's package.
 */
class UserPropResponse {
    var items: List<ItemsBean>? = null

    open class ItemsBean {
        var id: String = ""
        var name: String? = null
        var description: String? = null
        var image: String? = null
        var svga: String? = null
        var uri: String? = null
        var expire_description: String? = null
        var cate: Int = 0
        var count: Int = 0
        var chest_id: Int = 0
        var use_batch_limit: Int = 0
    }
}
