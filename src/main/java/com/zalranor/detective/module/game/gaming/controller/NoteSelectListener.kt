/*
 * Callback that passes a selected playbook note item to its listener.
 */
package com.zalranor.detective.module.game.gaming.controller

import com.zalranor.detective.model.source.response.PlaybookNoteItem

/**
 * 剧本笔记回调
 */
interface NoteSelectListener {
    fun onNoteSelected(item: PlaybookNoteItem)
}
