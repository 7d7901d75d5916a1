/*
 * Pairs two non-null integer fields, confined and status, with value equality.
 */
package com.zalranor.detective.model.source.response

data class TempChatInfoResponse(
        val confined: Int,
        val status: Int
)
