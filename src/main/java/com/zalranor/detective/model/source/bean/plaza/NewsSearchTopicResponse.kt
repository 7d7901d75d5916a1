/*
 * Wraps a list of dynamic topic items, empty when none is given.
 */
package com.zalranor.detective.model.source.bean.plaza

data class NewsSearchTopicResponse(
    val items: MutableList<DynamicTopicResponse> = mutableListOf()
)
