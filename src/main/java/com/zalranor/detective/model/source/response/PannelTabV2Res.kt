/*
 * Wraps a non-null list of PannelV2TabGroup entries.
 */
package com.zalranor.detective.model.source.response

data class PannelTabV2Res(
    val tabs: List<PannelV2TabGroup>
)
