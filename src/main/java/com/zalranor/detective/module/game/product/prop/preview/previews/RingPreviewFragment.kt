/*
 * Previews a ring prop: a caller passes a RingPropItem to bindRingItem, which loads the ring's
 * svga into sivRing and styles the quality label by wedding level. newInstance stores the
 * PreviewBean as arguments through createArguments, but bindPreviewBean leaves the views
 * untouched, so the ring content comes only from bindRingItem.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews

import android.graphics.Color
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RingPropItem
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.refresh.doLoad
import kotlinx.android.synthetic.main.fragment_ring_preview.*

class RingPreviewFragment : BasePreviewFragment() {

    companion object {
        fun newInstance(previewBean: PreviewBean) = RingPreviewFragment().apply {
            arguments = createArguments(previewBean)
        }
    }

    // Call only once the view exists, because sivRing and tvPropQuality are looked up in the
    // fragment's view.
    fun bindRingItem(item: RingPropItem?) {
        sivRing.doLoad(item?.svga)
        // Levels 1 to 3 each set the text colour, label text and background of tvPropQuality. A
        // null item or any other level matches no branch and leaves the label as it was.
        when (item?.wedding_level) {
            1 -> {
                val bgColor = Color.parseColor("#8F6553")
                tvPropQuality.setTextColor(bgColor)
                tvPropQuality.text = StringHelper.getResourceString(R.string.general)
                tvPropQuality.setBackgroundResource(R.drawable.bg_ring_quality_normal)
            }
            2 -> {
                val bgColor = Color.parseColor("#A45124")
                tvPropQuality.setTextColor(bgColor)
                tvPropQuality.text = StringHelper.getResourceString(R.string.dominator)
                tvPropQuality.setBackgroundResource(R.drawable.bg_ring_quality_super)
            }
            3 -> {
                val bgColor = Color.parseColor("#87620D")
                tvPropQuality.setTextColor(bgColor)
                tvPropQuality.text = StringHelper.getResourceString(R.string.uncommon)
                tvPropQuality.setBackgroundResource(R.drawable.bg_ring_quality_rare)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_ring_preview


    override fun bindPreviewBean(previewBean: PreviewBean) {


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
