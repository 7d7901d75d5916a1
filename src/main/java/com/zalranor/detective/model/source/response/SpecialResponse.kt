/*
 * Holds the list of special packs plus a nullable total-pack entry.
 */
package com.zalranor.detective.model.source.response

data class SpecialResponse(
    val packs: List<SpecialPackResponse>,
    val total_pack: SpacialTotalPack?
)
