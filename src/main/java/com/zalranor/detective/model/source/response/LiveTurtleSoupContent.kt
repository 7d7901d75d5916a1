/*
 * Holds one turtle-soup text entry: its id, optional name and type, and content.
 */
package com.zalranor.detective.model.source.response

data class LiveTurtleSoupContent(
    val id: String,
    val name: String?,
    val type: Int? = null,
    val content: String
)
