/*
 * Diff callback for the dynamic list: rows are matched by id, and a matched row is re-bound only
 * when one of five displayed fields differs.
 */
package com.zalranor.detective.module.plaza.dynamiclist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

class DynamicListDiff(list: MutableList<DynamicTopicResponse.DynamicResponse>) :
    BaseQuickDiffCallback<DynamicTopicResponse.DynamicResponse>(list) {


    override fun areContentsTheSame(
        oldItem: DynamicTopicResponse.DynamicResponse,
        newItem: DynamicTopicResponse.DynamicResponse
    ): Boolean {
        // Changes to any other field leave the row untouched; for example, the same id with like
        // going from 3 to 4 triggers a re-bind.
        return oldItem.is_like == newItem.is_like
                && oldItem.like == newItem.like
                && oldItem.content == newItem.content
                && oldItem.reply == newItem.reply
                && oldItem.create_time == newItem.create_time
    }

    override fun areItemsTheSame(
        oldItem: DynamicTopicResponse.DynamicResponse,
        newItem: DynamicTopicResponse.DynamicResponse
    ): Boolean {
        return (oldItem.id == newItem.id)
    }
}
