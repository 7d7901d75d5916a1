/*
 * Holds one case entry from a user's case list; series and release_case_id are mutable and, with
 * several other fields, may be null.
 */
package com.zalranor.detective.model.source.response

data class UserCaseItem(
        val description: String,
        val id: Int,
        var series: CaseSeriesInfoResponse?,
        val last_update_at: String,
        val name: String,
        var release_case_id: Int?,
        val no: String?,
        val played_user_cnt: Int?,
        val rate_desc: String?,
        val reject_reason: String?,
        val review_status: Int,
        val online_status: Int,
)
