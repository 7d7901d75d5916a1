/*
 * Pairs a news_id string with an integer anonymous value, both required.
 */
package com.zalranor.detective.model.source.bean.plaza

data class StickyDynamicBean(
    val news_id: String,
    val anonymous: Int
)
