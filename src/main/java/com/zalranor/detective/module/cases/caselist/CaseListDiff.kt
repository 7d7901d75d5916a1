/*
 * Drives list diffing for case items. Two items are the same row when their ids match, and their
 * content counts as unchanged when name and no both match. A change only to description, image or
 * finish state is therefore not reported as a content change.
 */
package com.zalranor.detective.module.cases.caselist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.CaseListItem

class CaseListDiff protected constructor() : BaseQuickDiffCallback<CaseListItem>(null) {
    override fun areItemsTheSame(oldItem: CaseListItem, newItem: CaseListItem): Boolean {
        return isSameId(oldItem, newItem)
    }

    protected fun isSameId(oldItem: CaseListItem, newItem: CaseListItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CaseListItem, newItem: CaseListItem): Boolean {
        return isSameContent(oldItem, newItem)
    }

    protected fun isSameContent(oldItem: CaseListItem, newItem: CaseListItem): Boolean {
        return oldItem.name == newItem.name && oldItem.no == newItem.no
    }
}
