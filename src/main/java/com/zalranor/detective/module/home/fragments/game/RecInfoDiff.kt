package com.zalranor.detective.module.home.fragments.game

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.PlaybookFilterResponse

/**
 * Diff callback for recommended playbooks: rows match by id and redraw only when type, image, name
 * or mark change.
 */
class RecInfoDiff(list: MutableList<PlaybookFilterResponse.ItemsResponse>) : BaseQuickDiffCallback<PlaybookFilterResponse.ItemsResponse>(list) {
    override fun areContentsTheSame(oldItem: PlaybookFilterResponse.ItemsResponse, newItem: PlaybookFilterResponse.ItemsResponse): Boolean {
        return sameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: PlaybookFilterResponse.ItemsResponse, newItem: PlaybookFilterResponse.ItemsResponse): Boolean {
        return sameId(oldItem, newItem)
    }

    private fun sameId(old: PlaybookFilterResponse.ItemsResponse, new: PlaybookFilterResponse.ItemsResponse): Boolean {
        return old.id == new.id
    }

    /**
     * Other fields such as played, own or cost are not compared, so changes to them alone do not
     * trigger a rebind.
     */
    private fun sameContent(old: PlaybookFilterResponse.ItemsResponse, new: PlaybookFilterResponse.ItemsResponse): Boolean {
        return old.itemType == new.itemType
                && old.image == new.image
                && old.name == new.name
                && old.mark == new.mark
    }

}
