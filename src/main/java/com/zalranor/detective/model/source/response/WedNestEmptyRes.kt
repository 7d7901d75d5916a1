/*
 * Holds a uri, a background image and a tip, all required non-null strings.
 */
package com.zalranor.detective.model.source.response

data class WedNestEmptyRes(
    val uri: String,
    val bg_image: String,
    val tip: String
)
