/*
 * Lets the note editor report its outcome to whoever opened it: remove a note by id, create one
 * from a create bean, or update an existing note from an edit bean.
 */
package com.zalranor.detective.module.game.gaming.playbook.addnote

import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.response.PlaybookNoteItem

interface AddNoteCallback {
    /**
     * 删除记录
     */
    fun onDeleteNote(id: Int)

    /**
     * 创建新纪录
     */
    fun onCreateNote(bean: PlaybookNoteCreateBean)

    /**
     * 编辑已有记录
     */
    fun onEditNote(oldBean: PlaybookNoteItem, bean: PlaybookNoteEditBean)
}
