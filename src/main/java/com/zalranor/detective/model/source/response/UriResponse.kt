/*
 * Wraps a single uri that may be null, so readers must check it before use.
 */
package com.zalranor.detective.model.source.response

data class UriResponse(
        val uri: String?
)
