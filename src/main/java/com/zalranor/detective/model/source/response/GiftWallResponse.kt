/*
 * Wraps the list of GiftWallItem entries that make up one wall.
 */
package com.zalranor.detective.model.source.response

data class GiftWallResponse(
    val items: List<GiftWallItem>,
)
