/*
 * Lets list items read a song by position, mark it selected or unselected, and request a list
 * refresh.
 */
package com.zalranor.detective.module.live.roomsong.songlist

import com.zalranor.detective.model.source.response.LivingSongItemResponse

interface LivingSongAdapterCallback{
    fun setSongSelected(position: Int, selected: Boolean)

    /**
     * 获取指定位置的歌曲信息
     */
    fun getSong(position: Int): LivingSongItemResponse

    /**
     * 通知列表刷新
     */
    fun notifyDataChanged()
}
