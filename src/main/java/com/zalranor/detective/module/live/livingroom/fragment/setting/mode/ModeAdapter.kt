/*
 * Shows each live-room mode as an icon row, loaded by URL with a placeholder, and marks with
 * vChecked only the entry whose mode equals selectedMode.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.mode

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse
import com.zalranor.detective.utils.image.ImageLoader

class ModeAdapter(list: List<LiveRoomMetaResponse.ModeResponse?>) : BaseQuickAdapter<LiveRoomMetaResponse.ModeResponse, BaseViewHolder>(R.layout.item_live_mode, list) {

    /**
     * Default -1 checks no row unless an entry's mode is -1; setting it redraws nothing until the
     * adapter is notified.
     */
    var selectedMode: Int = -1

    override fun convert(helper: BaseViewHolder, item: LiveRoomMetaResponse.ModeResponse) {
        convertMode(helper, item)
    }

    protected fun convertMode(helper: BaseViewHolder, item: LiveRoomMetaResponse.ModeResponse) {
        ImageLoader.loadUrlWithPlaceholder(helper.getView(R.id.ivMode), item.icon, R.drawable.ic_default_rec_avatar)
        helper.setVisible(R.id.vChecked, item.mode == selectedMode)
    }
}
