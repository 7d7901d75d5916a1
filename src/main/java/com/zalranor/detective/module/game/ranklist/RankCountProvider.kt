/*
 * Declares one accessor that reports a count as an integer.
 */
package com.zalranor.detective.module.game.ranklist

interface RankCountProvider {
    fun getCount(): Int
}
