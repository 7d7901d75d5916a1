/*
 * Defines the callback that the case page view gets after a successful draft update.
 */
package com.zalranor.detective.module.cases.edit.casepage.presenter

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface CasePageView<T : VoidCallback> : ResultCallback2<T> {
    fun showUpdateSuccess()
}
