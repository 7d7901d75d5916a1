/*
 * Response record for one released case; only user_finish_question and series may be null, and
 * last_update_at stays an unparsed string.
 */
package com.zalranor.detective.model.source.response

data class UserReleaseCaseItem(
        val description: String,
        val id: Int,
        val release_case_id: Int,
        val last_update_at: String,
        val name: String,
        val no: String,
        val online_status: Int,
        val played_user_cnt: Int,
        val review_status: Int,
        val user_finish_question: Int?,
        val series: CaseSeriesInfoResponse?
)
