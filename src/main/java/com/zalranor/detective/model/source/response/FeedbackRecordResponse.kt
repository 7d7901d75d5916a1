/*
 * Wraps the list of feedback records from one response.
 */
package com.zalranor.detective.model.source.response

data class FeedbackRecordResponse(val items: List<FeedbackRecord>)
