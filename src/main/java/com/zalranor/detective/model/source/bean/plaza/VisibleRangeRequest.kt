/*
 * Pairs a news id string with an integer visible range, and both fields can be reassigned.
 */
package com.zalranor.detective.model.source.bean.plaza

data class VisibleRangeRequest(var news_id: String, var visible_range: Int)
