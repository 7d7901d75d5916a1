package com.zalranor.detective.model.source.response

/**
 * Holds a mutable list, so blessings can be added in place.
 */
data class WeddingBlessContainer(
        val list: MutableList<WeddingBlessItem>
)
