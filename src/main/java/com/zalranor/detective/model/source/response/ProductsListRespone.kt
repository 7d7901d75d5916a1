/*
 * Wraps a list of ProductItem entries in one response object.
 */
package com.zalranor.detective.model.source.response

data class ProductsListRespone(
        val items: List<ProductItem>
)
