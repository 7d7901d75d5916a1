/*
 * Renders one row per recharge day, each with a day label, a status button and a nested list of
 * that day's rewards. convert passes every row to bindSignItem, which picks the status text and
 * background from has_reward and is_done and marks tvStatus as a child-click target. It then
 * either refreshes the row's nested PannelSignRewardAdapter or creates one the first time the row
 * view is bound. Reward taps in the nested list go to the listener field, which is read at tap
 * time, so taps are dropped while it is null.
 */
package com.zalranor.detective.module.info.rechargesign

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse
import com.zalranor.detective.module.info.pannel.fragments.recharge.OnPropClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

/**
 * 充值签到奖励Adapter
 */
class PannselSignAdapter(data: MutableList<DailyRechargeItemResponse>) :
    BaseQuickAdapter<DailyRechargeItemResponse, BaseViewHolder>(
        R.layout.item_pannel_recharge_sign,
        data
    ) {

    /**
     * 点击事件接口
     *
     */
    var listener: OnPropClickListener? = null

    override fun convert(helper: BaseViewHolder, item: DailyRechargeItemResponse) {
        bindSignItem(helper, item)
    }

    protected fun bindSignItem(helper: BaseViewHolder, item: DailyRechargeItemResponse) {
        var daysText = StringHelper.getResourceString(R.string.Accumulated_recharge_day_count)
        // The resource string is used as a format pattern and filled with the day index idx; for
        // example, idx 3 puts 3 into its placeholder.
        daysText = String.format(daysText, item.idx)
        helper.setText(R.id.tvRewardName, daysText)

        // has_reward is checked before is_done: a day that is both done and already claimed
        // shows as received, not claimable.
        if (item.has_reward == 1) {
            helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.received))
            helper.setBackgroundRes(R.id.tvStatus, R.drawable.bg_radius_10_solid_c0bec3)
        } else if (item.is_done == 1) {
            helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.get))
            helper.setBackgroundRes(R.id.tvStatus, R.drawable.bg_radius_10_solid_yellow)
        } else {
            helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.go_recharge))
            helper.setBackgroundRes(R.id.tvStatus, R.drawable.bg_radius_10_solid_yellow)
        }
        // Taps on the status button arrive through the adapter's child-click callback, not through
        // its item-click listener.
        helper.addOnClickListener(R.id.tvStatus)
        ClickUtils.applyPressedViewScale(helper.getView(R.id.tvStatus))
        val rvRechargeRewards: RecyclerView = helper.getView(R.id.rvRechargeRewards)

        // Row views are recycled, so a row that already holds a reward adapter only has its data
        // swapped, and the click listener is not registered a second time.
        when (rvRechargeRewards.adapter) {
            is PannelSignRewardAdapter -> {
                (rvRechargeRewards.adapter as PannelSignRewardAdapter).setNewData(item.items)
            }
            else -> {
                val rewardAdapter = PannelSignRewardAdapter(item.items)
                rewardAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // Looks the prop up in the nested adapter at tap time, so it matches data
                        // set later through setNewData; a null result is ignored.
                        rewardAdapter.getItem(position)?.let { propItem ->
                            listener?.onPropClick(propItem)
                        }
                    }
                })
                // After this attach, the when branch above finds the adapter when the same row
                // view is bound again.
                rewardAdapter.bindToRecyclerView(rvRechargeRewards)
            }
        }
    }
}
