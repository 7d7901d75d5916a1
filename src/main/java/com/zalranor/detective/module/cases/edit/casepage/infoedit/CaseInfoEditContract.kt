/*
 * Defines the contract for the case info edit screen: a CasePageView bound to a presenter that
 * extends CasePagePresenter and adds updateTextCount, which writes a count into the given
 * TextView.
 */
package com.zalranor.detective.module.cases.edit.casepage.infoedit

import android.widget.TextView
import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePagePresenter
import com.zalranor.detective.module.cases.edit.casepage.presenter.CasePageView

/**
 * 案件编辑框架
 */
interface CaseInfoEditContract {
    interface CaseInfoEditView : CasePageView<CaseInfoEditPresenter>
    abstract class CaseInfoEditPresenter(view: CasePageView<CaseInfoEditPresenter>) : CasePagePresenter(view) {
        abstract fun updateTextCount(text: String, tv: TextView)
    }
}
