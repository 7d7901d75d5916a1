/*
 * Mutable data holder for a case task result; only is_done and accuracy are required, and every
 * other field is nullable.
 */
package com.zalranor.detective.model.source.response

data class CaseTaskInfoResponse(
    var is_done: Int,
    var accuracy: String,
    var timeout: Int?,
    var show_truth_cd: Int?,
    var score_normal: Int?,
    var rate: Int?,
    var score_official: Int?,
    var time_cost: Int?,  //剧本完成用时
    var accuracy_rank: String?,
    var time_cost_rank: String?
)
