/*
 * Carries a diamond cost and an integer enable value as one immutable response.
 */
package com.zalranor.detective.model.source.response

data class WedBlessInfoRes(
    val diamond_cost: Int,
    val enable: Int
)
