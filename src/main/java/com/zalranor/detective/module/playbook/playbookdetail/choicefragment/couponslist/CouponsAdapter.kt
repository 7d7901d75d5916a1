/*
 * Binds a coupon row. When count is positive it is added to the name, so "Discount" with count 2
 * shows "Discount(2)" and with count 0 just "Discount". A null expiry description shows as empty
 * text. The name is coloured yellow_v2 only when checked equals 1.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.PlaybookCouponsItem

class CouponsAdapter(list: MutableList<PlaybookCouponsItem>) : BaseQuickAdapter<PlaybookCouponsItem,
        BaseViewHolder>(R.layout.item_playbook_coupon, list) {
    /**
     * Both colours are resolved once per adapter from the application resources.
     */
    private val checkedColor = App.getAppContext().resources.getColor(R.color.yellow_v2)
    private val normalColor = App.getAppContext().resources.getColor(R.color.common_bg_color)

    override fun convert(helper: BaseViewHolder, item: PlaybookCouponsItem) {
        helper.setText(R.id.tvCouponsName, if (item.count > 0) "${item.name}(${item.count})" else item.name)
        helper.setText(R.id.tvCouponsRule,item.expire_description?:"")
        // Both branches set a colour because a recycled row would otherwise keep the colour from
        // the item it showed before.
        if (item.checked == 1) {
            helper.setTextColor(R.id.tvCouponsName, checkedColor)
        } else {
            helper.setTextColor(R.id.tvCouponsName, normalColor)
        }

    }


}
