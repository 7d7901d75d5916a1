/*
 * Binds each quick-start room item to the item_join_more_room row. The playbook image loads with
 * rounded corners, and the name, score, style, difficulty, time and estimated hours are set as
 * text. convert only delegates to bindItem, which does all of the binding.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.QuickStartResponse
import com.zalranor.detective.utils.image.ImageLoader

//快速游戏列表适配器
class MoreRoomAdapter(list: MutableList<QuickStartResponse.ItemResponse>) : BaseQuickAdapter<QuickStartResponse.ItemResponse, BaseViewHolder>(
    R.layout.item_join_more_room, list) {

    /**
     * The 5dp corner radius is converted to pixels once per adapter from the application context
     * and reused for every row.
     */
    private val imageRadius = DisplayUtils.dp2px(App.getAppContext(), 5f)

    override fun convert(helper: BaseViewHolder, item: QuickStartResponse.ItemResponse) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: QuickStartResponse.ItemResponse) {
        ImageLoader.loadUrlWithRadius(helper.getView<ImageView>(R.id.ivPlaybookImg), item.image, imageRadius)
        helper.setText(R.id.tvPlaybookName, item.name)
        helper.setText(R.id.tvPlaybookScore, item.mark)
        helper.setText(R.id.tvStyle, item.type_style)
        helper.setText(R.id.tvDifficulty, item.level)
        helper.setText(R.id.tvTime, item.type_time)
        // Uses the same hour format as the dialog's playbook detail, with estimated_time filling
        // the time_count_hour placeholder.
        helper.setText(R.id.tvPlaybookDuration, String.format(StringHelper.getResourceString(R.string.time_count_hour), item.estimated_time))
    }

}
