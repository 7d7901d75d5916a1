/*
 * Holds level, score and next_score figures. It is a plain class, so equality is by identity and
 * there is no copy.
 */
package com.zalranor.detective.model.source.response

class PlayMasterInfoResponse(
    val level: Int,
    val score: Int,
    val instruction_uri: String?,
    val exchange_ticket: Int,
    val next_score: Int,
)
