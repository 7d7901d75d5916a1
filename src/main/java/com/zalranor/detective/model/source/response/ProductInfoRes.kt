/*
 * Wraps a list of ProductInfoItem entries in one response object.
 */
package com.zalranor.detective.model.source.response

data class ProductInfoRes(
        val items: List<ProductInfoItem>
)
