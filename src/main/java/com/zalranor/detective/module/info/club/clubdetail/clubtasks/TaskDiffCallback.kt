package com.zalranor.detective.module.info.club.clubdetail.clubtasks

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.ClubTaskItem

class TaskDiffCallback(list: List<ClubTaskItem>) : BaseQuickDiffCallback<ClubTaskItem>(list) {
    /**
     * Progress counts and rewards are compared through item equality, so a row whose only change is
     * progress is rebound with the new text.
     */
    override fun areContentsTheSame(oldItem: ClubTaskItem, newItem: ClubTaskItem): Boolean {
        return contentsMatch(oldItem, newItem)
    }

    /**
     * Rows are matched by id, so a task whose id stays the same keeps its position and animates as
     * a change.
     */
    override fun areItemsTheSame(oldItem: ClubTaskItem, newItem: ClubTaskItem): Boolean {
        return idsMatch(oldItem, newItem)
    }

    protected fun contentsMatch(oldItem: ClubTaskItem, newItem: ClubTaskItem): Boolean {
        return oldItem == newItem
    }

    protected fun idsMatch(oldItem: ClubTaskItem, newItem: ClubTaskItem): Boolean {
        return oldItem.id == newItem.id
    }

}
