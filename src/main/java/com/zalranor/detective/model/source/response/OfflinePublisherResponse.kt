/*
 * Publisher record whose id defaults to -1; url is the only nullable field and the only one with
 * no default.
 */
package com.zalranor.detective.model.source.response

data class OfflinePublisherResponse(
    val id: Int = -1,
    val name: String = "",
    val url: String?,
    val logo: String = "",
)
