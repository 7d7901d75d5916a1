/*
 * Shows a list of case filter options as rows of the item_case_filte layout, each showing only the
 * option's name.
 */
package com.zalranor.detective.module.cases.caselist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseFilterOption

class CaseFilterAdapter(list: List<CaseFilterOption>) :
        BaseQuickAdapter<CaseFilterOption, BaseViewHolder>(R.layout.item_case_filte, list) {
    /**
     * Hands each row to convertItem, so all binding happens in one place.
     */
    override fun convert(helper: BaseViewHolder, item: CaseFilterOption) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: CaseFilterOption) {
        // Only the name is bound, and no other field of the option reaches the row.
        helper.setText(R.id.tvFilterName, item.name)
    }
}
