/*
 * Binds series items to rows for the picker popup, showing every row at half opacity except the
 * one whose id equals selectedId.
 */
package com.zalranor.detective.module.cases.edit.createcase

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseSeriesItem

class SelectAdapter(list: List<CaseSeriesItem>) : BaseQuickAdapter<CaseSeriesItem, BaseViewHolder>(R.layout.item_case_series_select, list) {
    /**
     * The default -1 matches the create-mode sentinel row, so with no series chosen that row shows
     * at full opacity.
     */
    private var selectedId = -1
    fun setSelectedId(selectedId: Int) {
        this.selectedId = selectedId

    }

    protected override fun convert(helper: BaseViewHolder, item: CaseSeriesItem) {
        bindItem(helper, item);
    }

    private fun bindItem(helper: BaseViewHolder, item: CaseSeriesItem) {
        helper.setText(R.id.tv_series_name, item.name)
        helper.setAlpha(R.id.tv_series_name, if(selectedId==(item.id)) 1.0f else 0.5f);
    }
}
