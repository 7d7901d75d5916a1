/*
 * Wraps a non-null list of rank items; any ordering comes from the list as given.
 */
package com.zalranor.detective.model.source.response

data class WedNestRankRes(
    val items: List<WedNestRankItem>
)
