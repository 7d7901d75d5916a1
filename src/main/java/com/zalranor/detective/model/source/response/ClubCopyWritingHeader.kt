/*
 * Holds a copy header's feature and brief text, both non-null strings.
 */
package com.zalranor.detective.model.source.response

data class ClubCopyWritingHeader(
    val feature: String,
    val brief: String,
)
