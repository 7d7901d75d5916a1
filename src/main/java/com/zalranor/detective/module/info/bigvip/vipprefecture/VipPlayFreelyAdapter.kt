/*
 * Binds each PlaybookFreeItem into an item_vip_playfreely row. The row shows the image with
 * rounded corners of 8 dp converted to pixels, the name, and the price followed by "金币". The price
 * is drawn struck through, and the row gets a pressed-scale effect.
 */
package com.zalranor.detective.module.info.bigvip.vipprefecture

import android.graphics.Paint
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookFreeItem
import com.zalranor.detective.utils.image.ImageLoader

class VipPlayFreelyAdapter(list: MutableList<PlaybookFreeItem>) :
    BaseQuickAdapter<PlaybookFreeItem, BaseViewHolder>(R.layout.item_vip_playfreely, list) {
    override fun convert(helper: BaseViewHolder, item: PlaybookFreeItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: PlaybookFreeItem) {
        // The view is looked up first because its paint flags are set after setText.
        val tvPrice = helper.getView<TextView>(R.id.tvPrice)
        ImageLoader.loadUrlWithRadius(
            helper.getView(R.id.ivPrize),
            item.image,
            DisplayUtils.dp2px(mContext, 8f)
        )
        helper.setText(R.id.tvPlaybookName, item.name)
        // A price of 30 is shown as "30金币".
        helper.setText(R.id.tvPrice, "${item.price}金币")
        // The flags are assigned rather than combined, so any earlier paint flags are replaced by
        // exactly strike-through plus anti-alias. Because this runs on every bind, recycled rows
        // stay consistent.
        tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG


        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
