/*
 * Binds visibility-range items to a list and shows a check mark on the selected one. A preselected
 * value is matched once during binding and turned into that item's isSelected flag. After that,
 * taps go through markSelected, which rewrites every flag and redraws the list.
 */
package com.zalranor.detective.module.plaza.newsinit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

class NewsInitSetAdapter(layoutResId: Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    /**
     * Despite the name, this holds a range value that is matched against item.value.
     */
    private var selectedPosition = 1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindItem(helper!!, (item as DynamicTopicResponse.VisibleRangeResponseItem))
    }

    protected fun bindItem(helper: BaseViewHolder, item: DynamicTopicResponse.VisibleRangeResponseItem) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvDesc = helper.getView<TextView>(R.id.tvDesc)
        val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
        tvTitle.text = item.title
        tvDesc.text = item.desc
        if (selectedPosition == item.value) {
            item.isSelected = true
            // Reset so the match is applied only once: if 3 is passed in, the item with value 3 is
            // flagged, and later binds compare against 0.
            selectedPosition = 0

        }
        if (item.isSelected) {
            ivSelected.visibility = View.VISIBLE
        } else {
            ivSelected.visibility = View.GONE
        }
    }

    fun markSelected(p: Int) {
        this.getData().forEachIndexed { index, item ->
            (item as DynamicTopicResponse.VisibleRangeResponseItem).isSelected = (index == p)
        }
        this.notifyDataSetChanged()
    }

}
