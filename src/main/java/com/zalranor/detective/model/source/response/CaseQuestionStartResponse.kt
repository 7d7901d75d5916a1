/*
 * Response holding one Long value, user_question_start_at.
 */
package com.zalranor.detective.model.source.response

data class CaseQuestionStartResponse(var user_question_start_at: Long)
