/*
 * Wraps a non-null list of LiveEnterAnimItem entries in a single object.
 */
package com.zalranor.detective.model.source.response

data class LiveEnterAnimRes(
    val items: List<LiveEnterAnimItem>,
)
