/*
 * Holds a non-null list of word strings and an integer refresh_cost_cent value.
 */
package com.zalranor.detective.model.source.response

data class LiveDrawWordsResponse(
        val items: List<String>,
        val refresh_cost_cent: Int
)
