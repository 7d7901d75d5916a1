/*
 * Pairs a max_level value with a reach_max flag.
 */
package com.zalranor.detective.model.source.response

data class PlayMasterLevelLimitRes(
    val max_level: Int,
    val reach_max: Boolean,
)
