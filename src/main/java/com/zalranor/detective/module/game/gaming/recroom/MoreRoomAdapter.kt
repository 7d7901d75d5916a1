/*
 * Renders live-room items into item_rec_more_live_room rows, through a full bind and a partial
 * bind. convert fills every view through convertRoom. convertPayloads routes to
 * convertRoomPayloads, which reads the lists of Int change codes built by
 * RecLiveRoomDiff.buildChangePayload and refreshes only the matching views. Both paths set each
 * view the same way, so a change to how a field is shown has to be made in both methods, and
 * matching codes have to exist in the diff.
 */
package com.zalranor.detective.module.game.gaming.recroom

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles
import com.zalranor.detective.utils.image.ImageLoader

class MoreRoomAdapter(list: MutableList<LiveRoomDetailResponse>) : BaseQuickAdapter<LiveRoomDetailResponse, BaseViewHolder>(R.layout.item_rec_more_live_room, list) {

    companion object

    /**
     * One dp converted to pixels, computed once per adapter instance. Cover corners use ten of
     * these, for example 30 px on a 3x density screen.
     */
    private val cornerUnit = DisplayUtils.dp2px(App.getAppContext(), 1f)

    override fun convert(helper: BaseViewHolder, item: LiveRoomDetailResponse) {

        convertRoom(helper, item)
    }

    override fun convertPayloads(holder: BaseViewHolder, item: LiveRoomDetailResponse, payloads: MutableList<Any>) {
        convertRoomPayloads(holder, item, payloads)
    }

    protected fun convertRoom(helper: BaseViewHolder, item: LiveRoomDetailResponse) {
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivRoomIcon), item.cover_img_url, cornerUnit * 10)
        helper.setText(R.id.tvRoomName, item.name)
        helper.setText(R.id.tvHot, item.popularity.toString() + "  ")
        ImageLoader.loadRawGif(helper.getView(R.id.ivRoomAnim), R.raw.living_voice_signal)
        helper.setText(R.id.tvTag, item.tag.toString())
        helper.setBackgroundRes(R.id.tvTag, LiveTagStyles.getTagBackground(item.tag))
        val string = StringHelper.getResourceString(R.string.amount_string)
        // amount_string is treated as a format pattern with user_count as its only argument. The
        // payload path repeats this for code 2.
        helper.setText(R.id.tvUserAmount, String.format(string, item.user_count))
        ClickUtils.applyPressedViewScale(helper.itemView)
    }

    protected fun convertRoomPayloads(helper: BaseViewHolder, item: LiveRoomDetailResponse, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        // Only payload entries that are ArrayLists are read, and within them only Int elements.
        // Other payload objects, non-Int elements and codes outside 1 to 5 are skipped without
        // changing any view.
        payloads.forEach { data ->
            if (data is ArrayList<*>) {
                data.forEach { type ->
                    if (type is Int) {
                        // 变化类型与 RecLiveRoomDiff 中的一致
                        when (type) {
                            // The codes are 1 popularity, 2 user count, 3 name, 4 tag and 5 cover.
                            // For example, a payload [3, 1] rewrites only the room name and the
                            // hot text.
                            1 -> helper.setText(R.id.tvHot, item.popularity.toString() + "  ")
                            3 -> helper.setText(R.id.tvRoomName, item.name)
                            4 -> {
                                helper.setText(R.id.tvTag, item.tag.toString())
                                helper.setBackgroundRes(R.id.tvTag, LiveTagStyles.getTagBackground(item.tag))
                            }
                            2 -> {
                                val string = StringHelper.getResourceString(R.string.amount_string)
                                helper.setText(R.id.tvUserAmount, String.format(string, item.user_count))
                            }
                            5 -> ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivRoomIcon), item.cover_img_url, cornerUnit * 10)
                        }
                    }
                }
            }
        }
    }


}
