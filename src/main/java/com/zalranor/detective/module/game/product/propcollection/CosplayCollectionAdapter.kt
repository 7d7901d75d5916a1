/*
 * Binds one collectible piece per row of a nested list: each row shows the piece's image and name,
 * plus an owned or not-owned label whose look depends on mode and the owned flag.
 * PropCollectionAdapter creates one instance per outfit row and passes in that outfit's cos_items,
 * its mode and a color. The color is kept in itemColor and can be replaced through setItemColor
 * before the rows rebind.
 */
package com.zalranor.detective.module.game.product.propcollection

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CosplayCollectionItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 * cosplay收藏
 */
class CosplayCollectionAdapter(data: List<CosplayCollectionItem>, private val mode: Int, private val backgroundColor: Int) :
        BaseQuickAdapter<CosplayCollectionItem, BaseViewHolder>(R.layout.item_cosplay_collection_cosplay, data) {
    /**
     * Starts as the constructor color and is read only in mode 0, where it paints llCosplay.
     */
    private var itemColor: Int = backgroundColor
    override fun convert(helper: BaseViewHolder, item: CosplayCollectionItem) {
        bindItem(helper, item)
    }

    fun setItemColor(color: Int) {
        this.itemColor = color
    }

    protected fun bindItem(helper: BaseViewHolder, item: CosplayCollectionItem) {
        // Adds the pressed scale effect to the whole row on every bind.
        ClickUtils.applyPressedViewScale(helper.itemView)
        // mode 0 tints the item with the outfit's color, other modes use a fixed dark background
        if (mode == 0) {
            val llCosplay = helper.getView<View>(R.id.llCosplay)
            // The color is written only when the row layout already has a background drawable.
            if (llCosplay != null && llCosplay.background != null) {
                llCosplay.setBackgroundColor(itemColor)
            }
            // has_got == 1 counts as owned; any other value, including 0, takes the not-owned
            // branch.
            if (item.has_got == 1) {
                helper
                        .setAlpha(R.id.tvCosplayState, 0.63f)
                        .setText(R.id.tvCosplayState, StringHelper.getResourceString(R.string.has_got))
            } else {
                helper
                        .setAlpha(R.id.tvCosplayState, 0.31f)
                        .setText(R.id.tvCosplayState, StringHelper.getResourceString(R.string.ungot))
            }
        } else {
            // Outside mode 0 the icon and name are dimmed too: owned rows keep them at full alpha
            // and other rows drop them to 0.31. Each branch sets every alpha, so a recycled row
            // keeps nothing from its previous item.
            helper.setBackgroundRes(R.id.llCosplay, R.drawable.bg_radius_10_solid_2d2d2d)
            if (item.has_got == 1) {
                helper
                        .setAlpha(R.id.tvCosplayState, 0.38f)
                        .setText(R.id.tvCosplayState, StringHelper.getResourceString(R.string.has_got))
                        .setAlpha(R.id.ivCosplayIcon, 1f)
                        .setAlpha(R.id.tvCosplayName, 1f)
            } else {
                helper
                        .setAlpha(R.id.tvCosplayState, 0.19f)
                        .setText(R.id.tvCosplayState, StringHelper.getResourceString(R.string.ungot))
                        .setAlpha(R.id.ivCosplayIcon, 0.31f)
                        .setAlpha(R.id.tvCosplayName, 0.31f)
            }
        }
        // The image and name are bound the same way in every mode.
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivCosplayIcon), item.cos_info.image)
        helper.setText(R.id.tvCosplayName, item.cos_info.name)
    }
}
