/*
 * Pairs a stars value with its cnt, both plain integers.
 */
package com.zalranor.detective.model.source.response

data class PlaybookStartDistributionItem(
        val cnt: Int,
        val stars: Int
)
