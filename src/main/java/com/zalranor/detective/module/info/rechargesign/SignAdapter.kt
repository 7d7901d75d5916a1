/*
 * Draws each recharge day in the sign grid as a single icon. convert passes each row to
 * convertSignItem, which calls setIconFor. setIconFor picks one of three icon sets from the day's
 * state, checking has_reward before is_done, then picks an icon within that set by icon_idx.
 */
package com.zalranor.detective.module.info.rechargesign

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse

/**
 * 签到页面奖励Adapter
 */
class SignAdapter(data: MutableList<DailyRechargeItemResponse>) :
    BaseQuickAdapter<DailyRechargeItemResponse, BaseViewHolder>(
        R.layout.item_recharge_sign,
        data
    ) {
    /**
     * Each of the three sets holds three entries, so the valid icon_idx values are 0 to 2.
     */
    private val doneIcons: ArrayList<Int> = arrayListOf(
        R.drawable.ic_recharge_sign_done0,
        R.drawable.ic_recharge_sign_done1,
        R.drawable.ic_recharge_sign_done2
    )
    private val unrechargedIcons: ArrayList<Int> = arrayListOf(
        R.drawable.ic_recharge_sign_unrecharge0,
        R.drawable.ic_recharge_sign_unrecharge1,
        R.drawable.ic_recharge_sign_unrecharge2
    )
    private val rechargedIcons: ArrayList<Int> = arrayListOf(
        R.drawable.ic_recharge_sign_recharged0,
        R.drawable.ic_recharge_sign_recharged1,
        R.drawable.ic_recharge_sign_recharged2
    )

    override fun convert(helper: BaseViewHolder, item: DailyRechargeItemResponse) {
        convertSignItem(helper, item)
    }

    protected fun convertSignItem(helper: BaseViewHolder, item: DailyRechargeItemResponse) {
        val imageView = helper.getView<ImageView>(R.id.ivImage)
        setIconFor(item, imageView)
    }

    private fun setIconFor(item: DailyRechargeItemResponse, imageView: ImageView) {
        // The state order matches PannselSignAdapter: a claimed day uses doneIcons even if is_done
        // is also 1.
        val icons = if (item.has_reward == 1) {
            doneIcons
        } else {
            if (item.is_done == 1) {
                rechargedIcons
            } else {
                unrechargedIcons
            }
        }

        // Out-of-range indexes fall back to the first icon instead of throwing; for example,
        // icon_idx 5 and -1 both show entry 0 of the chosen set.
        if (item.icon_idx >= 0 && item.icon_idx < icons.size) {
            imageView.setImageResource(icons[item.icon_idx])
        } else {
            imageView.setImageResource(icons[0])
        }
    }
}
