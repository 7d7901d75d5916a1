/*
 * Calls that update the song list screen: redraw, append one song, toggle loading, or show empty.
 */
package com.zalranor.detective.module.live.roomsong.songlist

import com.zalranor.detective.model.source.response.LivingSongItemResponse

interface LivingSongView{
    fun refreshList()
    fun addSong(song:LivingSongItemResponse)
    fun setLoading(loading:Boolean)
    fun showEmpty()
}
