/*
 * Tells the list adapter's diff which prop items changed between the old and new lists.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.prop

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.UserPropResponse

class PackagePropDiff(list: MutableList<UserPropResponse.ItemsBean>) : BaseQuickDiffCallback<UserPropResponse.ItemsBean>(list) {
    /**
     * Two items count as unchanged only when id, cate, count, name, image and chest_id all match,
     * so a change in count alone marks the item as changed.
     */
    override fun areContentsTheSame(oldItem: UserPropResponse.ItemsBean, newItem: UserPropResponse.ItemsBean): Boolean =oldItem.id==newItem.id&&newItem.cate==oldItem.cate&&newItem.count==oldItem.count&&newItem.name==oldItem.name&&newItem.image==oldItem.image&&newItem.chest_id==oldItem.chest_id
    override fun areItemsTheSame(oldItem: UserPropResponse.ItemsBean, newItem: UserPropResponse.ItemsBean): Boolean =true
}
