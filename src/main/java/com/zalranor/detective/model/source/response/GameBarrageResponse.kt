/*
 * Holds two required integers, diamond_cost and enable, with no defaults.
 */
package com.zalranor.detective.model.source.response

data class GameBarrageResponse(
        val diamond_cost: Int,
        val enable: Int
)
