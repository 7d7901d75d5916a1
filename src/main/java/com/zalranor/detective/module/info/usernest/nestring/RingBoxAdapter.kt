/*
 * Binds each ring-box entry to an item_user_weared_ring cell. It starts the entry's SVGA animation
 * from image, picks a corner badge from is_main and is_show, and paints a rounded, bordered
 * background when both colors are valid. convert only forwards to convertItem. Every branch sets
 * or clears the badge and the background, so a recycled holder shows nothing from its earlier
 * item.
 */
package com.zalranor.detective.module.info.usernest.nestring

import android.content.Context
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.NestRingItem
import com.zalranor.detective.utils.ColorUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.utils.refresh.doLoad
import com.opensource.svgaplayer.SVGAImageView

class RingBoxAdapter(context: Context, data: MutableList<NestRingItem>) : BaseQuickAdapter<NestRingItem, BaseViewHolder>(R.layout.item_user_weared_ring, data) {

    /**
     * The corner radius and border width are converted from dp to pixels once, when the adapter is
     * built, and every background drawn by this adapter uses them.
     */
    private val cornerRadius = DisplayUtils.dp2px(context, 6f)
    private val borderWidth = DisplayUtils.dp2px(context, .5f)

    override fun convert(helper: BaseViewHolder, item: NestRingItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: NestRingItem) {
        // The pressed-scale effect is applied again on every bind of the cell.
        ClickUtils.applyPressedViewScale(helper.itemView)
        val svgImageView = helper.getView<SVGAImageView>(R.id.svgaRing)
        svgImageView.doLoad(item.image)
        // Order matters here: is_main is checked first. An entry with both is_main 1 and is_show 1
        // gets the main-ring badge, not the worn badge.
        when {
            item.is_main == 1 -> {  //婚戒
                helper.setVisible(R.id.ivChecked, true)
                helper.setImageResource(R.id.ivChecked, R.drawable.ic_nest_main_ring)
            }
            item.is_show == 1 -> {   //已装备戒指
                helper.setVisible(R.id.ivChecked, true)
                helper.setImageResource(R.id.ivChecked, R.drawable.ic_nest_checked_ring)
            }
            else -> {
                // The badge is hidden explicitly so that a recycled holder does not keep an
                // earlier badge.
                helper.setVisible(R.id.ivChecked, false)
            }
        }

        // The background is replaced only when both colors pass isValidColor. Otherwise it is cleared
        // so a recycled holder does not keep an earlier item's background.
        if (ColorUtils.isValidColor(item.bg_color) && ColorUtils.isValidColor(item.bg_border_color)) {
            val flContainer = helper.getView<FrameLayout>(R.id.flContainer)
            flContainer.background = DrawableUtils.createGradientDrawable(cornerRadius, borderWidth,
                    ColorUtils.rotateAlphaChannel(item.bg_border_color ?: ""),
                    ColorUtils.rotateAlphaChannel(item.bg_color ?: ""))
        } else {
            helper.getView<FrameLayout>(R.id.flContainer).background = null
        }
    }

}
