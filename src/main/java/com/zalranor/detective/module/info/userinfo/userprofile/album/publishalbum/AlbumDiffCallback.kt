/*
 * Decides how album items are diffed: rows are paired by id, and a paired row counts as changed
 * only when one of five compared fields differs.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserAlbumResponse

class AlbumDiffCallback protected constructor() :
    BaseQuickDiffCallback<UserAlbumResponse.ItemResponse>(null) {

    override fun areItemsTheSame(
        oldItem: UserAlbumResponse.ItemResponse,
        newItem: UserAlbumResponse.ItemResponse
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: UserAlbumResponse.ItemResponse,
        newItem: UserAlbumResponse.ItemResponse
    ): Boolean {
        // The id is checked again here, so this stays false for rows that areItemsTheSame would
        // not pair; a change in any other field never triggers a rebind.
        return oldItem.id == newItem.id &&
                oldItem.comment_cnt == newItem.comment_cnt &&
                oldItem.like == newItem.like &&
                oldItem.like_cnt == newItem.like_cnt &&
                oldItem.month == newItem.month

    }
}
