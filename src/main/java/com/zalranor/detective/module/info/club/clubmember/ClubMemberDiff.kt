package com.zalranor.detective.module.info.club.clubmember

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.ClubMembersResponse

/**
 * The base callback gets no list here, so the new list has to be supplied elsewhere before
 * diffing.
 */
class ClubMemberDiff protected constructor() : BaseQuickDiffCallback<ClubMembersResponse.ItemResponse>(null) {

    /**
     * Rows are matched by member uid alone, so an edited member keeps its row and is rebound
     * instead of being removed and re-added.
     */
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
     * Only uid, avatar and group are compared. A change in any other field will not trigger a
     * rebind.
     */
    protected fun isSameContent(oldItem: ClubMembersResponse.ItemResponse, newItem: ClubMembersResponse.ItemResponse): Boolean {
        return oldItem.uid.equals(newItem.uid)
                && oldItem.avatar.equals(newItem.avatar)
                && oldItem.group == newItem.group
    }
}
