package com.zalranor.detective.model.source.response

/**
 * Holds a mutable ArrayList, so blessings can be added in place.
 */
data class WeddingBlessContainer(
        val list: ArrayList<WeddingBlessItem>
)
