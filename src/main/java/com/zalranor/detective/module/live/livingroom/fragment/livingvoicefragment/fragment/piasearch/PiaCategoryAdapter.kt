/*
 * Binds filter options into category chips. The chip at selectedPosition gets a yellow background
 * and every other chip a light one.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PiaFilterOption

class PiaCategoryAdapter(
        list: List<PiaFilterOption>,
        val style:Int,
        private val layoutResId: Int
) : BaseQuickAdapter<PiaFilterOption, BaseViewHolder>(layoutResId, list) {
    var lastSelected: Int? = null
    var categoryType: Int? = null
    /**
     * A plain var with no setter, so after changing it the caller must notify the adapter for
     * convert to run again. With the default -1, rows bound at a real position all show as
     * unselected.
     */
    var selectedPosition: Int = -1
    protected override fun convert(helper: BaseViewHolder, item: PiaFilterOption) {
        helper.setText(R.id.tvCategory, item.name)
        if (selectedPosition == helper.adapterPosition) {
            // A style of 1 picks the radius-17 drawables, and any other value picks the radius-9
            // ones, in both branches.
            helper.setBackgroundRes(
                    R.id.tvCategory,
                    if (style==1) R.drawable.bg_radius_17_solid_yellow else R.drawable.bg_radius_9_solid_yellow)
        } else {
            helper.setBackgroundRes(
                    R.id.tvCategory,
                    if (style==1) R.drawable.bg_radius_17_solid_f7f4f8 else R.drawable.bg_radius_9_solid_fdfdfd)
        }
    }
}
