/*
 * Wraps the ordered list of HomeRecModuleItem entries returned in one response.
 */
package com.zalranor.detective.model.source.response

data class HomeRecModuleRes(
    val items: List<HomeRecModuleItem>
)
