/*
 * Tells the adapter's diff which member rows are the same member and whether a row must be
 * redrawn. A row counts as the same member when uid matches, and its content counts as unchanged
 * only when uid, avatar and group all match.
 */
package com.zalranor.detective.module.info.club.clubmember

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.ClubMembersResponse

/**
 * Diffs the adapter's member rows against the new list of members.
 */
class ClubMemberDiff(list: List<ClubMembersResponse.ItemResponse>) : BaseQuickDiffCallback<ClubMembersResponse.ItemResponse>(list) {

    override fun areItemsTheSame(oldItem: ClubMembersResponse.ItemResponse, newItem: ClubMembersResponse.ItemResponse): Boolean {
        return isSameUid(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: ClubMembersResponse.ItemResponse, newItem: ClubMembersResponse.ItemResponse): Boolean {
        return isSameContent(oldItem, newItem)
    }

    protected fun isSameUid(oldItem: ClubMembersResponse.ItemResponse, newItem: ClubMembersResponse.ItemResponse): Boolean {
        return oldItem.uid.equals(newItem.uid)
    }

    /**
     * Any other field of a member can change without the row being redrawn.
     */
    protected fun isSameContent(oldItem: ClubMembersResponse.ItemResponse, newItem: ClubMembersResponse.ItemResponse): Boolean {
        return oldItem.uid.equals(newItem.uid)
                && oldItem.avatar.equals(newItem.avatar)
                && oldItem.group == newItem.group
    }
}
