/*
 * Sets the diff rules for the published-items list: two items count as the same entry when their
 * ids are equal.
 */
package com.zalranor.detective.module.info.userpub.userpublist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.PubListResponse

class PubDiffCallback(list: MutableList<PubListResponse.ItemsResponse>) :
    BaseQuickDiffCallback<PubListResponse.ItemsResponse>(list) {

    /**
     * 判断每一个item是否一样
     */
    override fun areItemsTheSame(
        oldItem: PubListResponse.ItemsResponse,
        newItem: PubListResponse.ItemsResponse
    ): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * 结合areItemsTheSame使用，在areItemsTheSame为true的情况下判断内容是否相同
     */
    override fun areContentsTheSame(
        oldItem: PubListResponse.ItemsResponse,
        newItem: PubListResponse.ItemsResponse
    ): Boolean {
        // Compares only ids, so an item whose other fields changed but whose id did not counts as
        // unchanged.
        return oldItem.id == newItem.id
    }
}
