/*
 * Pairs a question_id with an answer string, and both fields can be reassigned.
 */
package com.zalranor.detective.model.source.bean

data class CaseQuestionAnswerItem(var question_id: Int, var answer: String)
