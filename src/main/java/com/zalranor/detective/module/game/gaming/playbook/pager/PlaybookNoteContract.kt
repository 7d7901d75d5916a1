/*
 * Declares the two sides of the playbook note screen. The view supplies story, character, page and
 * text state and displays notes, highlighted ranges, titles and sorting. The presenter loads,
 * creates, edits and deletes notes and comments.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.bean.UpdateCommentBean
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean
import com.zalranor.detective.model.source.response.PlaybookNoteItem

interface PlaybookNoteContract {

    /**
     * 接口
     */
    interface View2 : ResultCallback2<Presenter> {

        /**
         * The getters in View2 let the presenter read screen state when it needs it, instead of
         * receiving that state as call arguments.
         */
        fun getStoryId(): String

        fun getCharacters(): List<ReadCharacterBean>

        fun showNote(note:PlaybookNoteItem)

        fun highlightRange(start:Int,end:Int)

        fun updateRange(start:Int,end:Int)

        /**
         * Takes a CharSequence rather than a String, so the title can carry spans.
         */
        fun showTitle(cmd: CharSequence, page: Int)

        fun getTitleText():String

        fun getIdeaText():String

        fun getPlayerCount():Int

        fun getCurrentPageIndex():Int

        fun refreshPages()

        fun getPageCount():Int

        fun getMaxPage():Int

        fun getEmptyHint():String

        fun getTargetIndexInfo(): PagerTargetIndexInfo

        fun getTargetTitle():String

        fun setCurrentPage(index:Int)

        /**
         * ReadInflateResult resolves from this same package, since no import names it.
         */
        fun showSort(sort:ReadInflateResult)
    }

    /**
     * presenter
     */
    interface Presenter : VoidCallback {
        fun loadNotes()
        /**
         * Only editing takes the existing item as well as a field bean; every other presenter call
         * passes a single bean.
         */
        fun editNote(item:PlaybookNoteItem,bean:PlaybookNoteEditBean)
        fun updateComment(fields:UpdateCommentBean)
        fun deleteComment(bean:UpdateCommentBean)
        fun createNote(fields:PlaybookNoteCreateBean)
        fun deleteNote(fields:PlaybookNoteDeleteBean)
    }


}
