/*
 * Describes one mail prop: name, brief, image, count and ref_cate value.
 */
package com.zalranor.detective.model.source.response

data class MailPropItem(
    val brief: String,
    val cnt: Int,
    val image: String,
    val name: String,
    val ref_cate: Int
)
