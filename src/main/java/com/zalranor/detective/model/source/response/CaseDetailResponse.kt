/*
 * Carries one case's details: metadata, contents, clues, suspects, tasks, questions, truth and
 * user progress fields.
 */
package com.zalranor.detective.model.source.response

/**
 * tasks, questions, user_question_start_at, user_start_at and user_cost are var, so they can be
 * reassigned after construction.
 */
data class CaseDetailResponse(
        val share_info: CaseShareInfo?,
        val id: Int,
        val series: CaseSeriesInfoResponse?,
        val name: String,
        val no: String,
        val image_url: String,
        val description: String,
        val show_truth_at: String?,
        val question_time: Int?,
        val author: CaseAuthorInfo?,
        val contents: List<CaseContent>?,
        val clues: List<CaseClue>?,
        val suspects: List<CaseSuspect>?,
        var tasks: ArrayList<String>?,
        var questions: ArrayList<CaseQuestionItem>?,
        val truth: List<CaseContent>?,
        val user_finish_question: Int,
        var user_question_start_at: Long,
        var user_start_at: Long,
        var user_cost: Long
)
