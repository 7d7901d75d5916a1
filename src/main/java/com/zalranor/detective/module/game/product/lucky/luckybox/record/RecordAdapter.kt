/*
 * Binds each chest record to an item_chest_record row, putting its time field t and its content
 * text into two text views. convert passes every row to convertItem.
 */
package com.zalranor.detective.module.game.product.lucky.luckybox.record

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ChestRecordResponse

class RecordAdapter(recordDatas: List<ChestRecordResponse>) : BaseQuickAdapter<ChestRecordResponse, BaseViewHolder>(R.layout.item_chest_record, recordDatas) {
    override fun convert(helper: BaseViewHolder, item: ChestRecordResponse) {
        convertItem(helper, item)
    }

    /**
     * 数据赋值
     */
    protected fun convertItem(helper: BaseViewHolder, item: ChestRecordResponse) {
        helper.setText(R.id.tvRecordtime, item.t)
        helper.setText(R.id.tvRecordContent, item.content)
    }
}
