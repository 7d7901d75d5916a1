/*
 * Pairs the answer dialog with its presenter. The view receives the submit result and each
 * countdown tick. The presenter takes a submission and the countdown end time in epoch seconds.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerBean
import com.zalranor.detective.model.source.response.BaseResponse

interface QuestionAnswerContract {
    interface View2 : ResultCallback2<Presenter> {
        fun onSubmitSuccess(result: BaseResponse)
        fun onCountdownTick(remainingTime: Long)
    }

    interface Presenter : VoidCallback {
        fun submitAnswer(caseId: Int, requestBody: CaseQuestionAnswerBean)
        fun startCountdown(endTime: Long)
    }
}
