/*
 * Tells a list diff which comment filters are the same item, by key alone, and whether a matching
 * pair needs rebinding: that happens when its key, selection or title changed. The constructor
 * passes null to the base class and is protected.
 */
package com.zalranor.detective.module.playbook.playbookdetail

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.PlaybookCommentResponse

class CommentFilterDiffCallback protected constructor() : BaseQuickDiffCallback<PlaybookCommentResponse.CommentFilter>(null) {
    /**
     * 相同id判断
     */
    override fun areItemsTheSame(
            oldItem: PlaybookCommentResponse.CommentFilter,
            newItem: PlaybookCommentResponse.CommentFilter
    ): Boolean {
        return oldItem.key == newItem.key
    }

    /**
     * 判断内容是否相同
     */
    override fun areContentsTheSame(
            oldItem: PlaybookCommentResponse.CommentFilter,
            newItem: PlaybookCommentResponse.CommentFilter
    ): Boolean {
        // Toggling only isSelectedFilter keeps the same item identity but makes the contents
        // differ, so just that row is rebound, with no remove or insert.
        return oldItem.key == newItem.key
                && oldItem.isSelectedFilter == newItem.isSelectedFilter
                && oldItem.title == newItem.title
    }
}
