/*
 * Binds wedding entries into a list with two row layouts. Each WeddingItem's type picks the
 * century or the normal layout, and bindItem fills in the card background, label, title, time,
 * ring animation and both avatars. Taps on the card and on the avatars are registered as child
 * clicks, so the adapter's item-child listener receives them with the row position. Ring animation
 * views are rechecked each time a row is reattached.
 */
package com.zalranor.detective.module.wedding.church

import android.graphics.Color
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.checkAttachToWindow
import com.zalranor.detective.utils.refresh.doLoad
import com.opensource.svgaplayer.SVGAImageView

/**
 * These values must equal the ones WeddingItem returns from getItemType, because that file keeps
 * its own private copies.
 */
private const val NORMAL = 0
private const val CENTURY = 1

class WeddingAdapter(data: MutableList<WeddingItem>) :
    BaseMultiItemQuickAdapter<WeddingItem, BaseViewHolder>(data) {

    private val purpleColor = Color.parseColor("#C0AFF3")
    private val blueColor = Color.parseColor("#97A3FF")

    init {
        addItemType(NORMAL, R.layout.item_normal_wedding_info)
        addItemType(CENTURY, R.layout.item_century_wedding_info)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This runs on every reattach, for example after scrolling back. The ring view keeps its
        // content while detached because bindItem calls setClearsAfterDetached(false).
        holder.getView<SVGAImageView>(R.id.ivWeddingRing)?.let {
            it.checkAttachToWindow()
        }
    }

    override fun convert(helper: BaseViewHolder, item: WeddingItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: WeddingItem) {
        // The background depends on the level and is set only for the normal layout. Level 1 gets
        // the normal background. Every other level that reaches this layout gets the middle one,
        // since level 3 goes to the century layout.
        if (helper.itemViewType == NORMAL) {
            if (item.wedding.wedding_level == 1) {
                helper.getView<ViewGroup>(R.id.clWedding)
                    .setBackgroundResource(R.drawable.img_normal_wedding_bg)
            } else {
                helper.getView<ViewGroup>(R.id.clWedding)
                    .setBackgroundResource(R.drawable.img_middle_wedding_bg)
            }
        }

        // The second argument of setGone is visibility, so false hides the label when it is null.
        // Otherwise the label is shown and filled in.
        if (item.label == null) {
            helper.setGone(R.id.tvLabel, false)
        } else {
            helper.setGone(R.id.tvLabel, true)
            helper.setText(R.id.tvLabel, item.label)
        }

        // Status 1 turns the name blue and adds an "in progress" marker to the time. Any other
        // status keeps the name purple and the time unchanged.
        if (helper.itemViewType == NORMAL) {
            helper.setTextColor(
                R.id.tvWeddingName,
                if (1 == item.wedding.status) blueColor else purpleColor
            )
        }

        helper.setText(R.id.tvWeddingName, item.wedding.title)
        helper.setText(
            R.id.tvWeddingTime,
            if (1 == item.wedding.status) "${item.wedding.time}(进行中)" else item.wedding.time
        )
        helper.getView<SVGAImageView>(R.id.ivWeddingRing).run {
            setClearsAfterDetached(false)
            // This falls back to an empty path when the wedding has no ring or the ring has no
            // svga.
            doLoad(item.wedding.ring?.svga ?: "")
        }
        ImageLoader.loadCircleUrl(
            helper.getView(R.id.ivBridegroom),
            item.wedding.bridegroom.avatar
        )
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivBride), item.wedding.bride.avatar)
        // Taps on these ids reach WeddingChurchActivity's WeddingItemChildClick with the row
        // position.
        helper.addOnClickListener(R.id.clWedding, R.id.ivBridegroom, R.id.ivBride)
        ClickUtils.applyPressedViewScale(helper.getView<ViewGroup>(R.id.clWedding))

    }
}
