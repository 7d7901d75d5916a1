/*
 * Binds each owned ring to the same item_user_weared_ring cell used by RingBoxAdapter. The cell
 * shows the ring's SVGA animation, a count label and an optional rounded, bordered background.
 * Unlike the box cells, these never show a badge. Every field is set on each bind, so recycled
 * holders carry nothing over.
 */
package com.zalranor.detective.module.info.usernest.nestring

import android.content.Context
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserRingItem
import com.zalranor.detective.utils.ColorUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.utils.refresh.doLoad
import com.opensource.svgaplayer.SVGAImageView

class UserRingAdapter(context: Context, data: MutableList<UserRingItem>) : BaseQuickAdapter<UserRingItem, BaseViewHolder>(R.layout.item_user_weared_ring, data) {

    /**
     * The corner radius and border width are converted to pixels once, with the same dp values
     * RingBoxAdapter uses.
     */
    private val cornerRadius = DisplayUtils.dp2px(context, 6f)
    private val borderWidth = DisplayUtils.dp2px(context, .5f)

    override fun convert(helper: BaseViewHolder, item: UserRingItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: UserRingItem) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        val svgImageView = helper.getView<SVGAImageView>(R.id.svgaRing)
        svgImageView.doLoad(item.image)

        // The badge is always hidden here and the count always shown. A count of 3 is written as
        // "x3".
        helper.setVisible(R.id.ivChecked, false)
        helper.setVisible(R.id.tvCount, true)
        helper.setText(R.id.tvCount, "x${item.count}")
        // Invalid colors clear the background so recycled holders do not keep a previous one.
        val flContainer = helper.getView<FrameLayout>(R.id.flContainer)
        if (ColorUtils.isValidColor(item.bg_color) && ColorUtils.isValidColor(item.bg_border_color)) {
            flContainer.background = DrawableUtils.createGradientDrawable(
                cornerRadius, borderWidth, ColorUtils.rotateAlphaChannel(item.bg_border_color ?: ""),
                ColorUtils.rotateAlphaChannel(item.bg_color ?: "")
            )
        } else {
            flContainer.background = null
        }
    }
}
