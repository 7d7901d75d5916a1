/*
 * Combines a can_chat Boolean flag with an integer confined value.
 */
package com.zalranor.detective.model.source.response

data class TempSendEnableResponse(
        val can_chat: Boolean,
        val confined: Int
)
