/*
 * Defines the calls an album detail page makes on its host screen: toggle the overlay, bind the
 * shown detail, finish with or without a result, and read the status bar height.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist

import com.zalranor.detective.model.source.response.AlbumDetailResponse
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.AlbumDetailFragment

interface AlbumListView{
    fun toggleContentBar()
    fun onDetailRefresh()
    fun bindAlbumDetail(response: AlbumDetailResponse, fragment: AlbumDetailFragment)
    fun dismissLoading(resultOk: Boolean)
    /**
     * Returns the status bar height.
     */
    fun getStatusBarHeight():Int
}
