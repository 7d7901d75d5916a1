/*
 * Tells the adapter's diff which rows are the same item, matched by id. It also says whether a
 * matched row must be bound again, by comparing type, photo, name and uid.
 */
package com.zalranor.detective.module.game.gaming.notepad.photolist

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.PlaybookPhotoItem

class PhotoDiffCallback(list: List<PlaybookPhotoItem>) : BaseQuickDiffCallback<PlaybookPhotoItem>(list) {

    override fun areItemsTheSame(oldItem: PlaybookPhotoItem, newItem: PlaybookPhotoItem): Boolean {
        // Only the id marks identity. An item whose id changes is treated as one removal plus one
        // insertion.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PlaybookPhotoItem, newItem: PlaybookPhotoItem): Boolean {
        // A missing photo never counts as unchanged
        return oldItem.type == newItem.type
                && (oldItem.photo?.equals(newItem.photo) ?: false)
                && oldItem.name == newItem.name
                && oldItem.uid == newItem.uid

    }
}
