/*
 * Lets the adapter diff note lists: rows are the same note when their ids match, and they are
 * rebound only when content or type changed, so changes to other fields are not redrawn.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.PlaybookNoteItem

class PlaybookNoteItemDiff(list: List<PlaybookNoteItem>) : BaseQuickDiffCallback<PlaybookNoteItem>(list) {
    override fun areContentsTheSame(oldItem: PlaybookNoteItem, newItem: PlaybookNoteItem): Boolean {
        return oldItem.content == newItem.content && oldItem.type == newItem.type
    }

    override fun areItemsTheSame(oldItem: PlaybookNoteItem, newItem: PlaybookNoteItem): Boolean {
        return oldItem.id == newItem.id
    }

}
