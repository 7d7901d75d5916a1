/*
 * Wraps a mutable list of chest records that callers can change.
 */
package com.zalranor.detective.model.source.response

data class ChestRecordListResponse(var items: MutableList<ChestRecordResponse>)
