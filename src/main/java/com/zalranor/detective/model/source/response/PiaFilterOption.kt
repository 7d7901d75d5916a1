/*
 * Holds one filter choice as a name string paired with a value string.
 */
package com.zalranor.detective.model.source.response

data class PiaFilterOption(
    val name: String,
    val value: String,
)
