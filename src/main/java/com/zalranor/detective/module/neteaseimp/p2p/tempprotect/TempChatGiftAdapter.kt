/*
 * Shows each gift in the temporary-chat list as a card with an image, name and price. The card at
 * checkedPosition is highlighted and disabled gifts are drawn gray. The fragment owns
 * checkedPosition and calls notifyItemChanged on the old and new rows, so convert runs again for
 * both.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempprotect

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.GiftItemBean
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 临时聊天礼物
 */
class TempChatGiftAdapter(data: MutableList<GiftItemBean>) :
    BaseQuickAdapter<GiftItemBean, BaseViewHolder>(R.layout.item_temp_chat_gift, data) {
    /**
     * Adapter position of the selected gift. A value of -1 matches no row, so every card gets the
     * plain background.
     */
    var checkedPosition: Int = -1

    override fun convert(helper: BaseViewHolder, item: GiftItemBean) {
        convertGift(helper, item)
    }

    protected fun convertGift(helper: BaseViewHolder, item: GiftItemBean) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        if (checkedPosition == helper.adapterPosition) {
            helper.setBackgroundRes(R.id.container, R.drawable.bg_checked_temp_gift)
        } else {
            helper.setBackgroundRes(R.id.container, R.drawable.bg_radius_10_solid_232324)
        }
        // Saturation 0 grays the icon when enable == 0, and any other value restores full color.
        // The filter is set in both branches because a recycled view keeps the previous row's
        // filter.
        val matrix = ColorMatrix()
        if (item.enable == 0) {
            matrix.setSaturation(0f)//设置饱和度
            val grayColorFilter = ColorMatrixColorFilter(matrix)
            helper.getView<ImageView>(R.id.ivGift).colorFilter = grayColorFilter
        } else {
            matrix.setSaturation(1f)//设置饱和度
            val grayColorFilter = ColorMatrixColorFilter(matrix)
            helper.getView<ImageView>(R.id.ivGift).colorFilter = grayColorFilter
        }
        ImageLoader.loadUrl(helper.getView(R.id.ivGift), item.image)
        helper.setText(R.id.tvGiftName, item.name)
        val priceInfo = item.price_info
        // Price type 1 uses the cent format with cent_cost. Every other type, including 0, uses
        // the diamond format with diamond_cost.
        if (priceInfo.type != 1) {
            helper.setText(
                R.id.tvGiftPrice,
                String.format(StringHelper.getResourceString(R.string.diamond_price), priceInfo.diamond_cost)
            )
        } else {
            helper.setText(
                R.id.tvGiftPrice,
                String.format(StringHelper.getResourceString(R.string.cent_price), priceInfo.cent_cost)
            )
        }
    }
}
