package com.zalranor.detective.module.home.fragments.game

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.PlaybookFilterResponse

/**
 * Diff callback for recommended playbooks: rows match by id and redraw when any field the row shows
 * changes.
 */
class RecInfoDiff(list: MutableList<PlaybookFilterResponse.ItemsResponse>) : BaseQuickDiffCallback<PlaybookFilterResponse.ItemsResponse>(list) {
    override fun areContentsTheSame(oldItem: PlaybookFilterResponse.ItemsResponse, newItem: PlaybookFilterResponse.ItemsResponse): Boolean {
        return sameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: PlaybookFilterResponse.ItemsResponse, newItem: PlaybookFilterResponse.ItemsResponse): Boolean {
        return sameId(oldItem, newItem)
    }

    private fun sameId(old: PlaybookFilterResponse.ItemsResponse, new: PlaybookFilterResponse.ItemsResponse): Boolean {
        return old.id == new.id
    }

    /**
     * Compares every field RecInfoAdapter binds: the score placeholder reads mark_cnt, and the top
     * row's text and tag read background, played, own, cost, pay_type and the unlock fields.
     */
    private fun sameContent(old: PlaybookFilterResponse.ItemsResponse, new: PlaybookFilterResponse.ItemsResponse): Boolean {
        return old.itemType == new.itemType
                && old.image == new.image
                && old.name == new.name
                && old.mark == new.mark
                && old.mark_cnt == new.mark_cnt
                && old.background == new.background
                && old.played == new.played
                && old.own == new.own
                && old.cost == new.cost
                && old.pay_type == new.pay_type
                && old.unlock_free_enable == new.unlock_free_enable
                && old.unlock_free_cost == new.unlock_free_cost
                && old.user_level == new.user_level
    }

}
