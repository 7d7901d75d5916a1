/*
 * Declares the two sides of the clue-detail screen. The presenter loads a clue's option list and
 * creates, edits or deletes its note. The view receives those results and gets its presenter
 * through the inherited setPresenter.
 */
package com.zalranor.detective.module.game.gaming.cluedetail;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;

public interface ClueDetailContract {

    interface ClueDetailPresenter extends VoidCallback {

        void loadClueOptions(DetectiveMessages.GetClueAbilityListRequest build);

        void createNote(PlaybookNoteCreateBean createNoteBean);

        void deleteNote(PlaybookNoteDeleteBean deleteNoteBean);

        /**
         * After a successful edit, the implementation changes item's content in place and passes
         * that same object back through onNoteSaved.
         */
        void editNote(PlaybookNoteItem item, PlaybookNoteEditBean editNoteBean);

        DisposableHolder getNetHelper();
    }

    interface ClueDetailView extends ResultCallback2<ClueDetailPresenter> {
        void showOptions(DetectiveMessages.AbilityListResponse options);

        void onNoteSaved(PlaybookNoteItem item);

        void onNoteDeleted(int noteId);
    }
}
