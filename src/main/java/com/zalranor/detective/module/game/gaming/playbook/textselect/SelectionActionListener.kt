package com.zalranor.detective.module.game.gaming.playbook.textselect

/**
 * Actions taken on a text selection: marking a range, or writing a note on it (noteId -1 for a new
 * note).
 */
interface SelectionActionListener {
    fun onRangeAction(isNew: Boolean, start: Int, end: Int)
    fun onNoteAction(isNew: Boolean, noteId: Int, start: Int, end: Int, content: String)
}
