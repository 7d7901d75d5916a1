/*
 * Holds a news id and an integer comment flag as one immutable value.
 */
package com.zalranor.detective.model.source.bean.plaza

data class UpdateDynamicComemntBean(
    val news_id: Int,
    val is_no_comment: Int
)
