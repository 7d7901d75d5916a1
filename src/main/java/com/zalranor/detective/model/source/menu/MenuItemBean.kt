package com.zalranor.detective.model.source.menu

/**
 * A row of a bottom menu.
 */
data class MenuItemBean(val title: String)
