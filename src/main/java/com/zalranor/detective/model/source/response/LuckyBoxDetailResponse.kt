/*
 * Describes a lucky box: price in cents, id, image, name, reward items, optional title and
 * instruction link.
 */
package com.zalranor.detective.model.source.response

data class LuckyBoxDetailResponse(
    val cost_cents: Int,
    val id: Int,
    val image: String,
    val items: MutableList<LuckyBoxRewardItemDetailResponse>,
    val name: String,
    val title: String?,
    val instruction: String = "",
    val instruction_uri: String?
)
