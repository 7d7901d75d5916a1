/*
 * Lets an adapter take over single-slot refreshes from bindPlayerAt.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.player

interface BoardItemRefresher {
    fun refreshPlayer(i: Int)
}
