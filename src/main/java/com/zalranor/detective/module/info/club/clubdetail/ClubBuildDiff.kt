/*
 * Tells the list diff how to compare old and new build items. Two rows are the same item when
 * their ids match. Their content counts as unchanged only when name, level and image all match.
 */
package com.zalranor.detective.module.info.club.clubdetail

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.ClubBuildItem

class ClubBuildDiff(oldList: List<ClubBuildItem>) :
    BaseQuickDiffCallback<ClubBuildItem>(oldList) {
    override fun areContentsTheSame(oldItem: ClubBuildItem, newItem: ClubBuildItem): Boolean {
        return compareContents(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: ClubBuildItem, newItem: ClubBuildItem): Boolean {
        return compareIds(oldItem, newItem)
    }

    protected fun compareIds(oldItem: ClubBuildItem, newItem: ClubBuildItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Fields outside name, level and image are not compared, for example is_upgrade. A change to
     * only those fields is therefore reported as the same content.
     */
    protected fun compareContents(oldItem: ClubBuildItem, newItem: ClubBuildItem): Boolean {
        return oldItem.name == newItem.name && oldItem.level == newItem.level && oldItem.image == newItem.image
    }
}
