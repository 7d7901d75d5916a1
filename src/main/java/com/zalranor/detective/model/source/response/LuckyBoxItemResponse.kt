/*
 * Describes one box entry: price in cents, images, name, replaceable lucky state.
 */
package com.zalranor.detective.model.source.response

data class LuckyBoxItemResponse(
    val cost_cents: Int,
    val id: Int,
    val image: String,
    val image_bg: String,
    val name: String,
    var lucky: LuckyMomentResponse?
)
