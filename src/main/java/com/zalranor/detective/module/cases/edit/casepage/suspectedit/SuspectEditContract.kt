/*
 * Ties the single-suspect editing screen's view and presenter to the shared case page view and
 * presenter base types.
 */
package com.zalranor.detective.module.cases.edit.casepage.suspectedit

import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePagePresenter
import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePageView

/**
 * 单个编辑人物
 */
interface SuspectEditContract {

    interface View : CasePageView<Presenter>
    abstract class Presenter(view: CasePageView<Presenter>) : CasePagePresenter(view)
}
