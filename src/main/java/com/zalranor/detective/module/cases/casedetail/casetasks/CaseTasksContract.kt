/*
 * Pairs a disposable presenter with a view that is handed that presenter through onSuccess2.
 */
package com.zalranor.detective.module.cases.casedetail.casetasks

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface CaseTasksContract {
    interface Presenter : VoidCallback
    interface View2 : ResultCallback2<Presenter>
}
