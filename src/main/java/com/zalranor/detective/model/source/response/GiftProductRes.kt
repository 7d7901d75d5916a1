/*
 * Lists GiftProductItem entries with optional, reassignable instruction text.
 */
package com.zalranor.detective.model.source.response

data class GiftProductRes(
        val items: List<GiftProductItem>,
        var instructions: String?
)
