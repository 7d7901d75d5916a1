package com.zalranor.detective.module.plaza.dynamiclist

/**
 * Callback that passes a selected user's uid to its listener.
 */
interface DynamicListListener {
    fun onSelected(uid: String)
}
