/*
 * Binds each series row to its name, description and a case count filled into the count_production
 * format string, and gives every row a press-scale effect. The font helper is optional: when it is
 * null the name keeps its default typeface, and when it is present it is applied to the name view
 * on every bind.
 */
package com.zalranor.detective.module.cases.edit.worklist.worklist

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseSeriesItem
import com.zalranor.detective.module.cases.SongFontApplier

/**
 *作品列表适配器
 */
class CaseSeriesAdapter(list: List<CaseSeriesItem>, private val fontApplier: SongFontApplier?) :
    BaseQuickAdapter<CaseSeriesItem, BaseViewHolder>(R.layout.item_case_series_in_work, list) {
    /**
     * Runs on every bind, including recycled rows, so the typeface and the press effect are
     * applied again each time a view is reused.
     */
    override fun convert(helper: BaseViewHolder, item: CaseSeriesItem) {
        helper.setText(R.id.tvSeriesName, item.name)
        helper.setText(R.id.tvSeriesDescription, item.description)
        fontApplier?.applyTypeface(helper.getView(R.id.tvSeriesName))
        helper.setText(
            R.id.tvSeriesCaseCnt,
            String.format(StringHelper.getResourceString(R.string.count_production), item.case_cnt)
        )
        ClickUtils.applyPressedViewScale(helper.itemView)
    }

}
