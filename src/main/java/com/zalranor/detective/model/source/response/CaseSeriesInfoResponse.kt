/*
 * Details of one case series. Only the description may be null.
 */
package com.zalranor.detective.model.source.response

data class CaseSeriesInfoResponse(
    var id: Int,
    val description: String?,
    var name: String
)
