/*
 * Supplies vote visibility flags and voter avatar URLs that WDPlayerAdapter reads when drawing
 * vote views.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter

/**
 *@description 投票显示状态提供接口
 */
interface VoteStateProvider {
    fun getAvatarUrl(index: Int): String
    fun isVoteOpen(): Boolean
    fun isVoteRevealed(): Boolean
    fun isPkPhase(): Boolean
}
