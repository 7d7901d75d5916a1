/*
 * Describes one filter by alias and label, with its list of PiaFilterOption choices.
 */
package com.zalranor.detective.model.source.response

data class PiaFilterResponse(
    val alias: String,
    val label: String,
    val options: List<PiaFilterOption>,
)
