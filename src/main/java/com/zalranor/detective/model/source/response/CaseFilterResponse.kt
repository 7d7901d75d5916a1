/*
 * Bundles every available filter group with the sort choices offered alongside them.
 */
package com.zalranor.detective.model.source.response

data class CaseFilterResponse(
    val filter: List<CaseFilter>,
    val sort: List<CaseFilterSort>
)
