/*
 * Wraps a single non-null propose_id string.
 */
package com.zalranor.detective.model.source.response

data class ProposePledgeRes(
    val propose_id: String
)
