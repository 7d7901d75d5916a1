/*
 * View contract that shows a rank with its string list, and an optional title.
 */
package com.zalranor.detective.module.game.ranklist

interface RankListView {
    fun showRankList(rank: Int, list: ArrayList<String>)

    fun showTitle(title: String?)
}
