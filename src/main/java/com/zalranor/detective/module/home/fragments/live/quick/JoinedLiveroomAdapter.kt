/*
 * Shows the rooms from the list given to the constructor, one row each, with the cover image
 * loaded from its URL and the room name beside it.
 */
package com.zalranor.detective.module.home.fragments.live.quick

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.utils.image.ImageLoader

/**
 * Rooms the user joined before, each with its cover and name.
 */
class JoinedLiveroomAdapter(data: MutableList<LiveRoomDetailResponse>) :
        BaseQuickAdapter<LiveRoomDetailResponse, BaseViewHolder>(R.layout.item_joined_liveroom, data) {

    /**
     * Runs for each row as it is bound, and both fields are set every time so a reused row shows
     * the new room and not the last one.
     */
    override fun convert(helper: BaseViewHolder, item: LiveRoomDetailResponse) {
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivJoinedRoomCover), item.cover_img_url)
        helper.setText(R.id.tvJoinedRoomName, item.name)
    }
}
