/*
 * Declares a callback that receives one answered case question item.
 */
package com.zalranor.detective.module.cases.casedetail.casetasks

import com.zalranor.detective.model.source.bean.CaseQuestionAnswerItem

interface AnswerListener {

    fun onAnswer(item: CaseQuestionAnswerItem)

}
