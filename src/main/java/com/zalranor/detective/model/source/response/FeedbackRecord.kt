/*
 * Holds one feedback entry with its id, creation time and a reply that may be null.
 */
package com.zalranor.detective.model.source.response

data class FeedbackRecord(
        val created_time: String,
        val feedback: String,
        val id: String,
        val reply: String?
)
