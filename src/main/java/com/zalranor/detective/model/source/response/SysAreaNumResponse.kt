/*
 * Wraps a mutable list of prefix-region items, empty when none are given.
 */
package com.zalranor.detective.model.source.response

data class SysAreaNumResponse(
    val items: MutableList<SysAreaNumItem> = mutableListOf()
)
