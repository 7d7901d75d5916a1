/*
 * Describes one VIP right; detail is the only field that may be null.
 */
package com.zalranor.detective.model.source.response

data class VipRightItem(val description: String, val detail: String?, val image: String, val image_detail: String, val title: String)
