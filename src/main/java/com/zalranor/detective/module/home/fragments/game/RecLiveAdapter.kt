/*
 * Fills each item_rec_liveroom row from a LiveRoomDetailResponse. It loads a signal animation from
 * a raw resource, loads the cover image, and styles the tag with a background that LiveTagStyles
 * picks from the tag text. It then writes the popularity count, the room name and the owner's
 * nickname.
 */
package com.zalranor.detective.module.home.fragments.game

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles
import com.zalranor.detective.utils.image.ImageLoader

class RecLiveAdapter(list: MutableList<LiveRoomDetailResponse>) : BaseQuickAdapter<LiveRoomDetailResponse, BaseViewHolder>(R.layout.item_rec_liveroom, list) {
    override fun convert(helper: BaseViewHolder, item: LiveRoomDetailResponse) {
        bindRoom(helper, item)
    }

    private fun bindRoom(helper: BaseViewHolder, item: LiveRoomDetailResponse) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        ImageLoader.loadResource(helper.getView<ImageView>(R.id.ivRoomAnim), R.raw.living_voice_signal)
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivRoomImg), item.cover_img_url)
        // The tag's background and text both come from item.tag, so they always change together.
        // popularity is turned into text with toString.
        helper.setBackgroundRes(R.id.tvRoomTag, LiveTagStyles.getTagBackground(item.tag))
                .setText(R.id.tvRoomTag, item.tag)
                .setText(R.id.tvBroadcatserCnt, item.popularity.toString())
                .setText(R.id.tvRoomName, item.name).setText(R.id.tvRoomOwner, item.owner.nickname)
    }

}
