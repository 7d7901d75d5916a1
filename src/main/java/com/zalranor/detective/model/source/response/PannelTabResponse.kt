/*
 * Wraps a non-null list of PannelTabItem entries.
 */
package com.zalranor.detective.model.source.response

data class PannelTabResponse(
    val tabs: List<PannelTabItem>
)
