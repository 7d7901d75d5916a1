/*
 * Holds one gift wall entry with its count, image, name and score.
 */
package com.zalranor.detective.model.source.response

data class GiftWallItem(
    val count: Int,
    val image: String,
    val name: String,
    val score: Int,
)
