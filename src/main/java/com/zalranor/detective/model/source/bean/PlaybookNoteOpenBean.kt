/*
 * Holds a notebook_id and an integer is_open value as one immutable data-class record.
 */
package com.zalranor.detective.model.source.bean

data class PlaybookNoteOpenBean(
    val notebook_id: Int, val is_open: Int
)
