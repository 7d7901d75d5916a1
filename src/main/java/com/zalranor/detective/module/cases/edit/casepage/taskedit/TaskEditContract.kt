/*
 * Ties task editing to the shared case page view and presenter types. Presenter accepts any
 * CasePageView of Presenter.
 */
package com.zalranor.detective.module.cases.edit.casepage.taskedit

import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePagePresenter
import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePageView

/**
 * 编辑凶案任务
 * */
interface TaskEditContract {
    interface View2 : CasePageView<Presenter>
    abstract class Presenter(view: CasePageView<Presenter>) : CasePagePresenter(view)
}
