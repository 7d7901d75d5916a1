/*
 * Describes one boon entry; the Int fields and svga may be null, the rest may not.
 */
package com.zalranor.detective.model.source.response

data class VipRightsBoonItem(
    val image: String,
    val ori_id: Int?,
    val ori_type: Int?,
    val num: Int?,
    val title: String,
    val name: String,
    val brief: String,
    val prop_type: String,
    val ref_cate: Int?,
    val svga: String?
)
