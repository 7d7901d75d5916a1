/*
 * Pairs a note-list screen with its presenter. The presenter runs the load, create, edit, delete
 * and open-toggle requests and reports each result through a View2 callback, and View2 receives
 * the presenter itself through ResultCallback2.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.bean.PlaybookNoteOpenBean
import com.zalranor.detective.model.source.response.PlaybookNoteItem
import com.zalranor.detective.model.source.response.PlaybookNoteRes

interface NoteListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun removeNote(id: Int, typeId: String)
        /**
         * isSuccess defaults to false; passing true makes the fragment reload the whole list
         * instead of patching only the matching item.
         */
        fun updatePlaybookNoteSuccess(playbooknoteItem: PlaybookNoteItem, isSuccess: Boolean = false)
        fun showNoteList(playbookNoteRes: PlaybookNoteRes)
        fun updateOpenState(isOpen: Boolean)
    }

    interface Presenter : VoidCallback {
        fun loadNotes(roomId: String, userId: String?)
        fun editNote(playbookNoteItem: PlaybookNoteItem, playbookNoteEditBean: PlaybookNoteEditBean)
        /**
         * type is a string key handed back unchanged to removeNote, so the view can clear the
         * matching local record.
         */
        fun deleteNote(playbookNoteDeleteBean: PlaybookNoteDeleteBean, type: String)
        fun createNote(playbookNoteCreateBean: PlaybookNoteCreateBean)
        fun updateNoteOpen(playbookNoteOpenBean: PlaybookNoteOpenBean)

    }
}
