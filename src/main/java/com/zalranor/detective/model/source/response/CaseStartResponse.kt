/*
 * Response holding one Long value, user_start_at, for a started case.
 */
package com.zalranor.detective.model.source.response

data class CaseStartResponse(var user_start_at: Long)
