/*
 * Holds four integer counts: inherit, rank, scale and martial_brother.
 */
package com.zalranor.detective.model.source.response

data class MentorScaleResponse(
    val inherit: Int,
    val rank: Int,
    val scale: Int,
    val martial_brother: Int
)
