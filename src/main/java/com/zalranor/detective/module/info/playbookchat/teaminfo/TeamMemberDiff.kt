/*
 * Tells the quick adapter's diff how to compare member lists. Two rows are the same member when
 * their uid matches. A matching row counts as unchanged while the avatar URL is equal, so a change
 * to any other field alone does not rebind it.
 */
package com.zalranor.detective.module.info.playbookchat.teaminfo

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.TeamMemberItem

class TeamMemberDiff(list: MutableList<TeamMemberItem>) : BaseQuickDiffCallback<TeamMemberItem>(list) {
    override fun areItemsTheSame(oldItem: TeamMemberItem, newItem: TeamMemberItem): Boolean = isSameMember(oldItem, newItem)

    override fun areContentsTheSame(oldItem: TeamMemberItem, newItem: TeamMemberItem): Boolean = isSameAvatar(oldItem, newItem)

    protected fun isSameMember(oldItem: TeamMemberItem, newItem: TeamMemberItem)
            : Boolean = oldItem.uid == newItem.uid

    protected fun isSameAvatar(oldItem: TeamMemberItem, newItem: TeamMemberItem)
            : Boolean = oldItem.avatar == newItem.avatar
}
