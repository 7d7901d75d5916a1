/*
 * Pairs a title that defaults to an empty string with a read-only list of sale pack product beans.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.SalePackResponse

class WebSetPreviewBean(
        val title: String = "",
        val items: List<SalePackResponse.ItemResponse.ProductsBean>
)
