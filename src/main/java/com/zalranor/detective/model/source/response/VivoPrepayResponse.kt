/*
 * Wraps one VivoPayload; payload has no default, so it must always be supplied.
 */
package com.zalranor.detective.model.source.response

data class VivoPrepayResponse(
    val payload: VivoPayload
)
