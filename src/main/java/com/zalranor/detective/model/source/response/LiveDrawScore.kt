/*
 * Holds a score together with a broadcaster index, both plain Ints.
 */
package com.zalranor.detective.model.source.response

data class LiveDrawScore(
    val broadcaster_idx: Int,
    val score:Int)
