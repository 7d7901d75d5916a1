/*
 * Binds nest ring cells: each cell loads its ring image into an SVGA view. When both colours are
 * valid, the cell also gets a rounded background with a thin border built from the item's colours.
 */
package com.zalranor.detective.module.info.usernest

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

class RingAdapter(private val context: Context, data: MutableList<NestRingItem>) : BaseQuickAdapter<NestRingItem, BaseViewHolder>(R.layout.item_nest_ring, data) {
    /**
     * 6 dp corner radius and 0.5 dp border width, converted to pixels once per adapter.
     */
    private var cornerRadius = DisplayUtils.dp2px(context, 6f)
    private var borderWidth = DisplayUtils.dp2px(context, 0.5f)

    override fun convert(helper: BaseViewHolder, item: NestRingItem) {
        bindRing(helper, item)
    }

    /**
     * The background is set only when both colours are valid; otherwise the container's
     * background is cleared.
     */
    protected fun bindRing(helper: BaseViewHolder, item: NestRingItem) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        val imageView = helper.getView<SVGAImageView>(R.id.ivRing)
        // Keeps the loaded content when the view is detached, so a cell that is detached during
        // scrolling is not cleared.
        imageView.clearsAfterDetached = false
        imageView.doLoad(item.image)

        if (ColorUtils.isValidColor(item.bg_border_color) && ColorUtils.isValidColor(item.bg_color)) {
            val container = helper.getView<FrameLayout>(R.id.flContainer)
            // Both colours pass through rotateAlphaChannel before the drawable is built; the
            // border colour is given first, then the fill.
            container.background = DrawableUtils.createGradientDrawable(cornerRadius, borderWidth, ColorUtils.rotateAlphaChannel(item.bg_border_color ?: ""), ColorUtils.rotateAlphaChannel(item.bg_color ?: ""))
        } else {
            // Needed because cells are recycled; without it, an item with invalid colours would
            // keep the previous item's background.
            helper.getView<FrameLayout>(R.id.flContainer).background = null
        }
    }
}
