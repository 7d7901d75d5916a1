/*
 * Wraps the list of CaseSeriesItem entries returned in one response.
 */
package com.zalranor.detective.model.source.response

data class CaseSeriesListResponse(var items: List<CaseSeriesItem>)
