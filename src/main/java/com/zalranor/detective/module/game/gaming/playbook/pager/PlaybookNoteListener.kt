/*
 * Callback that passes on the note the user tapped in a note popup.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

import com.zalranor.detective.model.source.response.PlaybookNoteItem

interface PlaybookNoteListener {
    fun onNoteClick(note: PlaybookNoteItem)
}
