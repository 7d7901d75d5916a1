/*
 * Binds note items into rows and picks which of the light icon, reference row and clue row appear
 * from the item's type. It also registers the reference row for the adapter's child click
 * handling.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookNoteItem

class NoteListAdapter : BaseQuickAdapter<PlaybookNoteItem, BaseViewHolder>(R.layout.item_gaming_note) {
    override fun convert(helper: BaseViewHolder, item: PlaybookNoteItem) {
        helper.setText(R.id.tvNote, item.content)
        helper.addOnClickListener(R.id.llRefer)
        // Each branch sets the visibility of all three views, so a recycled row does not keep the
        // previous item's layout; true passed to setGone shows the view.
        when (item.type) {
            1 -> {
                helper.setGone(R.id.ivLight, true)
                helper.setGone(R.id.llRefer, true)
                helper.setGone(R.id.llClue, false)
                helper.setText(R.id.tv_refer, StringHelper.getResourceString(R.string.origin_refer))
                helper.setText(R.id.tv_clue, item.story_clue_content ?: "")
            }
            2 -> {
                helper.setGone(R.id.ivLight, true)
                helper.setText(R.id.tv_refer, StringHelper.getResourceString(R.string.clue_colon))
                helper.setGone(R.id.llRefer, true)
                helper.setVisible(R.id.llClue, true)
                // Type 2 puts the clue text in tvClueName and blanks tv_clue; a null clue becomes
                // an empty string.
                helper.setText(R.id.tvClueName, item.story_clue_content ?: "")
                helper.setText(R.id.tv_clue, "")
            }
            else -> {
                helper.setGone(R.id.ivLight, false)
                helper.setGone(R.id.llRefer, false)
                helper.setGone(R.id.llClue, false)
            }
        }
    }
}
