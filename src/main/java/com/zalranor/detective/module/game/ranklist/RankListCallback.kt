/*
 * Callback that delivers a rank number together with a list of strings.
 */
package com.zalranor.detective.module.game.ranklist

interface RankListCallback {
    fun onRankLoaded(rank: Int, list: ArrayList<String>)
}
