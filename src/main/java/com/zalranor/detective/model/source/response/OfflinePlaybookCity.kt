/*
 * City entry with an Int id, a name, and is_current held as Int, not Boolean.
 */
package com.zalranor.detective.model.source.response

data class OfflinePlaybookCity(val id: Int, val is_current: Int, val name: String)
