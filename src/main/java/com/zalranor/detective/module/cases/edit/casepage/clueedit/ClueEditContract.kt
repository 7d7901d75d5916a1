/*
 * Declares the clue-edit screen contract: a view told whether a picture upload succeeded (with its
 * URL) or failed, and an abstract presenter, built around that view, that uploads a local path.
 */
package com.zalranor.detective.module.cases.edit.casepage.clueedit

import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePagePresenter
import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePageView

interface ClueEditContract {
    interface ClueEditView : CasePageView<ClueEditPresenter> {
        fun onUploadFailed()
        fun onPicUploaded(url: String?)
    }

    abstract class ClueEditPresenter : CasePagePresenter {
        constructor(view: CasePageView<ClueEditPresenter>) : super(view) {}

        abstract fun uploadPic(path: String)
    }
}
