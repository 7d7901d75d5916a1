/*
 * Groups an optional header and an optional list of footer lines; the header can be reassigned.
 */
package com.zalranor.detective.model.source.response

data class ClubCopyWriting(
    var header: ClubCopyWritingHeader?,
    val footer: List<String>?
)
