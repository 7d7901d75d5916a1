/*
 * Response with a message, a host, several URLs, a title, a description and a cover map string.
 */
package com.zalranor.detective.model.source.response

data class FavoriteBookCoverResponse(
    val msg: String,
    val host: String,
    val url: String,
    val web_url: String,
    val wxapp: String,
    val title: String,
    val description: String,
    val cover_map: String
)
