/*
 * Pairs a tag string with a description.
 */
package com.zalranor.detective.model.source.response

/**
 * Not a data class, so equality is by reference.
 */
class MentorProgressResponse(
    val tag: String,
    val description: String
)
