/*
 * Tells the adapter's diff step how cosplay bag items compare. Two items are the same row when
 * cos_id matches. That row needs no rebind when cate, checked, name and image also match. Changes
 * to any other field go unseen by this comparison.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.cosplay

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserCosplayListResponse

class PackageCosplayDiff(data: List<UserCosplayListResponse.ItemResponse>) : BaseQuickDiffCallback<UserCosplayListResponse.ItemResponse>(data) {
    override fun areContentsTheSame(oldItem: UserCosplayListResponse.ItemResponse, newItem: UserCosplayListResponse.ItemResponse): Boolean {
        return isSameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: UserCosplayListResponse.ItemResponse, newItem: UserCosplayListResponse.ItemResponse): Boolean {
        return isSameItem(oldItem, newItem)
    }

    protected open fun isSameItem(oldItem: UserCosplayListResponse.ItemResponse, newItem: UserCosplayListResponse.ItemResponse) = oldItem.cos_id == newItem.cos_id

    /**
     * For example, an item whose checked flag flips keeps its row identity by cos_id but counts as
     * changed, so only that row is rebound.
     */
    protected open fun isSameContent(oldItem: UserCosplayListResponse.ItemResponse, newItem: UserCosplayListResponse.ItemResponse) = oldItem.cos_id == newItem.cos_id
            && oldItem.cate == newItem.cate
            && oldItem.checked == newItem.checked
            && oldItem.name == newItem.name
            && oldItem.image == newItem.image
}
