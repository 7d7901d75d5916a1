/*
 * Wraps a non-null, immutable list of PlaybookRecItem entries.
 */
package com.zalranor.detective.model.source.response

data class PlaybookRecRes(
        val items: List<PlaybookRecItem>
)
