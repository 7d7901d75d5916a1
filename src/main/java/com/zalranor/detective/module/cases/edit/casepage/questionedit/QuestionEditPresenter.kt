/*
 * A concrete question edit presenter that registers itself with its view when constructed.
 */
package com.zalranor.detective.module.cases.edit.casepage.questionedit

class QuestionEditPresenter(view: QuestionEditContract.QuestionEditView) : QuestionEditContract.QuestionEditBasePresenter(view) {
    init {
        view.setPresenter(this)
    }
}
