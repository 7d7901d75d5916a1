/*
 * Mutable pair holding a current count against a total count for mixing progress.
 */
package com.zalranor.detective.utils.audio3

data class AudioMixingProgress(
    var current: Int,
    var total: Int,
)
