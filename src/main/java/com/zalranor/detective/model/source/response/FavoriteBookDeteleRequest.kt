/*
 * Request body naming the favorite entry to delete by its best_id.
 */
package com.zalranor.detective.model.source.response

data class FavoriteBookDeteleRequest(
    val best_id: Int
)
