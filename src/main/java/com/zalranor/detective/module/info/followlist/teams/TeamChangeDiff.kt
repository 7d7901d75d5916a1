package com.zalranor.detective.module.info.followlist.teams

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

class TeamChangeDiff(list: List<TeamItem>) : BaseQuickDiffCallback<TeamItem>(list) {
    override fun areContentsTheSame(oldItem: TeamItem, newItem: TeamItem): Boolean {
        return compareItemContents(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: TeamItem, newItem: TeamItem): Boolean {
        return compareItemIds(oldItem, newItem)
    }

    /**
     * Rows are matched by the NIM team id alone.
     */
    protected open fun compareItemIds(oldItem: TeamItem, newItem: TeamItem): Boolean {
        return oldItem.team.id == newItem.team.id
    }

    /**
     * Always reports equal contents, so rows keyed by the same team id are never rebound by the
     * diff even when name or icon changed.
     */
    protected open fun compareItemContents(oldItem: TeamItem, newItem: TeamItem): Boolean {
        return true
    }
}
