/*
 * Pairs a display name with a uri string, both required.
 */
package com.zalranor.detective.model.source.response

data class AutionInfo(
        val name: String,
        val uri: String
)
