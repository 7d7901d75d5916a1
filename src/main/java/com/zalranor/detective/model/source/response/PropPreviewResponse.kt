/*
 * Prop preview data: an Int has_preview flag, plus products, ring and cosplay parts that default
 * to null when absent.
 */
package com.zalranor.detective.model.source.response

class PropPreviewResponse(
    var has_preview: Int,

    val products: List<SalePackResponse.ItemResponse.ProductsBean>? = null,

    var ring: RingPropItem? = null,
    val cosplay: CosplayPreviewResponse? = null
)
