/*
 * Tells setNewDiffData how two day lists compare: a day is matched by its idx, and a matched day
 * is rebound only when its icon_idx, is_done or has_reward differs. Each override delegates to a
 * protected helper that holds the rule.
 */
package com.zalranor.detective.module.info.rechargesign

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse

/**
 * 签到Adapter diff
 */
class SignDiffCallback(list: List<DailyRechargeItemResponse>) : BaseQuickDiffCallback<DailyRechargeItemResponse>(list) {
    override fun areItemsTheSame(oldItem: DailyRechargeItemResponse, newItem: DailyRechargeItemResponse): Boolean {
        return isSameItem(oldItem, newItem)
    }

    protected fun isSameItem(oldItem: DailyRechargeItemResponse, newItem: DailyRechargeItemResponse): Boolean {
        // Two entries with the same idx in one list would count as the same day.
        return oldItem.idx == newItem.idx
    }

    override fun areContentsTheSame(oldItem: DailyRechargeItemResponse, newItem: DailyRechargeItemResponse): Boolean {
        return isSameContent(oldItem, newItem)
    }

    protected fun isSameContent(oldItem: DailyRechargeItemResponse, newItem: DailyRechargeItemResponse): Boolean {
        // Only the fields SignAdapter draws are compared, so a change only in a day's items does
        // not rebind its grid cell.
        return oldItem.icon_idx == newItem.icon_idx
                && oldItem.is_done == newItem.is_done
                && oldItem.has_reward == newItem.has_reward
    }
}
