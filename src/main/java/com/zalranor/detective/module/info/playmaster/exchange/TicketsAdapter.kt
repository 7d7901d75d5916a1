/*
 * Binds each exchange item to a grid cell with its name, price, icon and a scale effect on press.
 * convert passes each call to convertItem. The cell then shows either the exchange-count area or
 * the disable reason, depending on enable_exchange.
 */
package com.zalranor.detective.module.info.playmaster.exchange

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MasterExchangeItem
import com.zalranor.detective.utils.image.ImageLoader

class TicketsAdapter(list: MutableList<MasterExchangeItem>) :
    BaseQuickAdapter<MasterExchangeItem, BaseViewHolder>(R.layout.item_master_exchange, list) {
    override fun convert(helper: BaseViewHolder, item: MasterExchangeItem) {
        convertItem(helper, item)
    }

    protected open fun convertItem(helper: BaseViewHolder, item: MasterExchangeItem) {
        helper.setText(2131299794, item.name)
            .setText(R.id.tvCount, item.price.toString())
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivProp), item.icon)
        ClickUtils.applyPressedViewScale(helper.itemView)
        // The two views never show together. In this adapter library, the second argument of
        // setGone says whether the view is visible, so enabled items show llExchangeCount and
        // disabled items show tvDisableReason.
        if (item.enable_exchange) {
            helper.setGone(R.id.llExchangeCount, true)
            helper.setGone(R.id.tvDisableReason, false)
        } else {
            helper.setGone(R.id.llExchangeCount, false)
            helper.setGone(R.id.tvDisableReason, true)
            // A null disable_reason becomes an empty label.
            helper.setText(R.id.tvDisableReason, item.disable_reason ?: "")
        }
    }

}
