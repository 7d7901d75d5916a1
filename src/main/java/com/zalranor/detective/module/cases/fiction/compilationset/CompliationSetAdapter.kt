/*
 * Lists series rows, each with its name and a selected or unselected mark; setSelectedId can mark
 * one series by id before its row is bound.
 */
package com.zalranor.detective.module.cases.fiction.compilationset

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesItem

class CompliationSetAdapter(layoutResId: Int) :
    BaseQuickAdapter<NovelSeriesItem, BaseViewHolder>(layoutResId) {

    /**
     * 0 means no pending selection. When the matching row is bound the value resets to 0, so the
     * id sets isSelected only once; for example, setSelectedId(5) marks the item with id 5 on its
     * first bind.
     */
    private var selectedId = 0

    override fun convert(helper: BaseViewHolder, item: NovelSeriesItem) {
        bindItem(helper, item)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: NovelSeriesItem) {
        helper.setText(R.id.tvSerieName, item.name)
        val vState = helper.getView<ImageView>(R.id.ivSelected)
        if (selectedId != 0 && selectedId == item.id) {
            item.isSelected = true
            selectedId = 0
        }

        // The mark follows item.isSelected, which stays on the item after the pending id has been
        // consumed.
        if (item.isSelected) {
            vState.setImageResource(R.drawable.ic_common_yellow_choose)
        } else {
            vState.setImageResource(R.drawable.ic_common_unselected)
        }

    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }
}
