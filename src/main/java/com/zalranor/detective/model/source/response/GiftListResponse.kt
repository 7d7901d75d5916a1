/*
 * A plain mutable class holding optional gift items and types, plus two Long counts that default
 * to zero.
 */
package com.zalranor.detective.model.source.response

import com.zalranor.detective.model.source.bean.GiftItemBean

class GiftListResponse {
    var items: ArrayList<GiftItemBean>? = null
    var types: List<GiftTypeResponse>? = null
    var cent: Long = 0
    var diamond: Long = 0
}
