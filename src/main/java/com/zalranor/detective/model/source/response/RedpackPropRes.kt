/*
 * Wraps the list of red pack prop items, each carrying a remaining count.
 */
package com.zalranor.detective.model.source.response

data class RedpackPropRes(
    val items: List<RedpackPropItem>
)
