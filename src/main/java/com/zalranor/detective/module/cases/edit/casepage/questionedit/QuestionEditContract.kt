/*
 * Groups the question edit view and its base presenter type: the view is a CasePageView bound to
 * QuestionEditBasePresenter, which extends CasePagePresenter.
 */
package com.zalranor.detective.module.cases.edit.casepage.questionedit

import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePagePresenter
import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePageView

/**
 * 编辑问题
 */
interface QuestionEditContract {

    interface QuestionEditView : CasePageView<QuestionEditBasePresenter>

    abstract class QuestionEditBasePresenter(view: CasePageView<QuestionEditBasePresenter>) : CasePagePresenter(view)
}
