/*
 * Describes one gift entry by count, id, image and name, compared by value.
 */
package com.zalranor.detective.model.source.response

data class WedGiftItem(
    val cnt: Int,
    val id: String,
    val image: String,
    val name: String
)
