/*
 * Holds a propose_id and a uri, both nullable, so either may be missing.
 */
package com.zalranor.detective.model.source.response

data class ProposeSocket(
    val propose_id: String?,
    val uri: String?
)
