package com.zalranor.detective.module.cases.casedetail.casequestions.questionresult

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse

interface QuestionResultContract {
    /**
     * dispose, inherited from VoidCallback, is what the presenter implements to dispose all of
     * its subscriptions.
     */
    interface Presenter : VoidCallback {
        fun loadTaskInfo(caseId: Int)

        fun grantScore(caseId: Int)

        /**
         * Only values greater than 0 start ticking; any call first cancels the previous countdown.
         */
        fun startCountdown(countDownS: Int)

    }

    interface View : ResultCallback2<Presenter> {
        /**
         * countDownS may go negative, and the view treats that as expiry.
         */
        fun showCountdown(countDownS: Long)

        fun showTaskInfo(taskInfoResponse: CaseTaskInfoResponse)

        fun onGrantSuccess()
    }
}
