/*
 * Tells the adapter's diff when two team rows are the same row and when that row must be rebound,
 * so that a new list can replace the old one without redrawing every row.
 */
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
     * Identity is the team id alone, so a team that keeps its id stays the same row even when
     * other fields differ.
     */
    protected open fun compareItemIds(oldItem: TeamItem, newItem: TeamItem): Boolean {
        return oldItem.team.id == newItem.team.id
    }

    /**
     * Reports equal contents only when the team name and icon match, so changed rows are rebound.
     */
    protected open fun compareItemContents(oldItem: TeamItem, newItem: TeamItem): Boolean {
        return oldItem.team.name == newItem.team.name && oldItem.team.icon == newItem.team.icon
    }
}
