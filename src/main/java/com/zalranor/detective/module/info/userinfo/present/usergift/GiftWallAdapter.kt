/*
 * Binds each gift wall entry to a grid cell and marks it owned or not by its count. An unowned
 * gift gets a dimmed name, the not_get string and a greyscale icon. An owned gift gets the
 * highlight name colour, an amount such as "x3" and a full-colour icon.
 */
package com.zalranor.detective.module.info.userinfo.present.usergift

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GiftWallItem
import com.zalranor.detective.utils.image.ImageLoader

class GiftWallAdapter(list: List<GiftWallItem>) :
    BaseQuickAdapter<GiftWallItem, BaseViewHolder>(R.layout.item_gift_wall, list) {
    private var unownedTextColor = Color.parseColor("#40FFFFFF")
    private var ownedTextColor = Color.parseColor("#FFBB1E")

    override fun convert(helper: BaseViewHolder, item: GiftWallItem) {
        helper.setText(R.id.tvGiftName, item.name)
        val matrix = ColorMatrix()
        // Only a count of exactly 0 is treated as unowned; any other value, negative included,
        // takes the owned branch and is printed as is.
        if (item.count == 0) {
            helper.setTextColor(R.id.tvGiftName, unownedTextColor)
            helper.setText(R.id.tvGiftAmount, StringHelper.getResourceString(R.string.not_get))
            matrix.setSaturation(0F)
            val cf = ColorMatrixColorFilter(matrix)
            helper.getView<ImageView>(R.id.ivGift).colorFilter = cf
        } else {
            helper.setTextColor(R.id.tvGiftName, ownedTextColor)
            helper.setText(R.id.tvGiftAmount, "x${item.count}")
            // Saturation 1 leaves colours unchanged. It still has to be set here because cells are
            // recycled and could otherwise keep the greyscale filter from an earlier unowned gift.
            matrix.setSaturation(1F)
            val cf = ColorMatrixColorFilter(matrix)
            helper.getView<ImageView>(R.id.ivGift).colorFilter = cf

        }
        ImageLoader.loadImage(helper.getView(R.id.ivGift), item.image)
    }

}
