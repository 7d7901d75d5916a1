/*
 * Pairs a non-null banner image string with a non-null uri string.
 */
package com.zalranor.detective.model.source.response

data class PropBannerRes(
        val image: String,
        val uri: String
)
