/*
 * Compares old and new club store items for the adapter's diff: identity comes from id alone, and
 * unchanged content means all the display fields checked in isSameContent match.
 */
package com.zalranor.detective.module.info.club.clubstore

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.ClubPropResponse

class ClubPropDiff(list: List<ClubPropResponse.ItemsResponse>) : BaseQuickDiffCallback<ClubPropResponse.ItemsResponse>(list) {

    override fun areItemsTheSame(oldItem: ClubPropResponse.ItemsResponse, newItem: ClubPropResponse.ItemsResponse): Boolean {
        return isSameId(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: ClubPropResponse.ItemsResponse, newItem: ClubPropResponse.ItemsResponse): Boolean {
        return isSameContent(oldItem, newItem)
    }

    protected fun isSameId(oldItem: ClubPropResponse.ItemsResponse, newItem: ClubPropResponse.ItemsResponse): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Id is left out here because areItemsTheSame has already matched it; a change in any of these
     * six fields, such as buyed or is_lock, makes the diff redraw that row.
     */
    protected fun isSameContent(oldItem: ClubPropResponse.ItemsResponse, newItem: ClubPropResponse.ItemsResponse): Boolean {
        return oldItem.image == newItem.image
                && oldItem.title == newItem.title
                && oldItem.expired_at == newItem.expired_at
                && oldItem.score_cost == newItem.score_cost
                && oldItem.is_lock == newItem.is_lock
                && oldItem.buyed == newItem.buyed
    }
}
