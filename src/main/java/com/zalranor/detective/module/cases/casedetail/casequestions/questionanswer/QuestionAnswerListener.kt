/*
 * Host callbacks for the answer dialog: finish, dismissal, countdown end time, submit success.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

interface QuestionAnswerListener {
    fun onFinish()
    fun onDismiss()
    fun getRemainingTime(): Long
    fun onSubmitSuccess()
}
