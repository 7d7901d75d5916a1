/*
 * Wraps a read-only list of blessings, unlike WeddingBlessContainer's mutable list.
 */
package com.zalranor.detective.model.source.response

data class WeddingBlessListRes(
        val items: List<WeddingBlessItem>
)
