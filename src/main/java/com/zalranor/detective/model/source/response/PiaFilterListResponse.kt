/*
 * Wraps filter entries in a mutable list, so it can change in place.
 */
package com.zalranor.detective.model.source.response

data class PiaFilterListResponse(val items: MutableList<PiaFilterResponse>)
