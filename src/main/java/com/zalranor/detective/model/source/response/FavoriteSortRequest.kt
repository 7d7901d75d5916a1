/*
 * Request body carrying an ordered list of best_id integers.
 */
package com.zalranor.detective.model.source.response

data class FavoriteSortRequest(
    val best_id_list: List<Int>
)
