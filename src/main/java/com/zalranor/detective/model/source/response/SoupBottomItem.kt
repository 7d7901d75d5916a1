/*
 * Holds one response entry as plain values, with timestamps and ids kept as unparsed strings.
 */
package com.zalranor.detective.model.source.response

/**
 * Only name is nullable, so every other field needs a value.
 */
data class SoupBottomItem(val content: String,
                          val created_at: String,
                          val id: String,
                          val name: String?,
                          val like_cnt: Int,
                          val nickname: String,
                          val noodles_id: String,
                          val status: Int,
                          val uid: String,
                          val updated_at: String)
