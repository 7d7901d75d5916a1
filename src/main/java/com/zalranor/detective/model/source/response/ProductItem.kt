package com.zalranor.detective.model.source.response

/**
 * isCheck sits outside the constructor, so equals, hashCode and copy ignore it.
 */
data class ProductItem(
        val brief: String,
        val cnt: Int,
        val id: Int,
        val image: String,
        val name: String,
        val ori_cate: Int,
        val ori_id: Int,
        val ori_type: Int,
        val prop_type: String,
        val ref_cate: Int,
        val select_type: Int
) {
    var isCheck = false
}
