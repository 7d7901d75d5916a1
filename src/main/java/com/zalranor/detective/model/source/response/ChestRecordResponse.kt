/*
 * A single record with content and t, whose nullable id defaults to 0.
 */
package com.zalranor.detective.model.source.response

data class ChestRecordResponse(val id: Int? = 0, val content: String, val t: String)
