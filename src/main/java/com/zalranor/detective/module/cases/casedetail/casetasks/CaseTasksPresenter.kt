/*
 * Creates a presenter that registers itself with its view at construction and releases its
 * DisposableHolder on dispose.
 */
package com.zalranor.detective.module.cases.casedetail.casetasks

import com.velvivik.base.utils.nethelper.DisposableHolder

class CaseTasksPresenter(private val view: CaseTasksContract.View2) : CaseTasksContract.Presenter {

    private val netHelper = DisposableHolder()

    init {
        view.onSuccess2(this)
    }


    override fun dispose() {
        netHelper.dispose()
    }
}
