/*
 * Wraps the list of favorite entries that arrives as items.
 */
package com.zalranor.detective.model.source.response

data class FavoriteBookResponse(
    val items: List<FavoriteBookItem>
)
