/*
 * Binds each ChestRecordResponse to one item_chest_record row, putting its t value into the time
 * view and its content into the content view, over the list passed in at construction.
 */
package com.zalranor.detective.module.game.product.luckybox.record

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ChestRecordResponse

class RecordAdapter(data: List<ChestRecordResponse>) :
    BaseQuickAdapter<ChestRecordResponse, BaseViewHolder>(
        R.layout.item_chest_record,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: ChestRecordResponse) {
        helper.setText(R.id.tvRecordtime, item.t)
        helper.setText(R.id.tvRecordContent, item.content)
    }
}
