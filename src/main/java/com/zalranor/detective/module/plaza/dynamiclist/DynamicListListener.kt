package com.zalranor.detective.module.plaza.dynamiclist

/**
 * Callback that passes a selected tag string to its listener.
 */
interface DynamicListListener {
    fun onSelected(tag: String)
}
