/*
 * All fields except the nullable last_msg have defaults; items and seconds are reassignable.
 */
package com.zalranor.detective.model.source.response

data class RecommendMentorResponse(
    var items: List<RecommendMentorItem> = ArrayList(),
    var seconds: Int = 0,
    val is_recommending: Int = 0,
    val last_msg: String?
)
