/*
 * Holds one list entry as plain values, with created_at and updated_at kept as unparsed strings.
 */
package com.zalranor.detective.model.source.response

/**
 * Unlike in SoupBottomItem, name here is non-nullable.
 */
data class SoupListItem(val bottom_number: Int,
                        val content: String,
                        val created_at: String,
                        val id: String,
                        val like_cnt: Int,
                        val name: String,
                        val nickname: String,
                        val uid: String,
                        val updated_at: String)
