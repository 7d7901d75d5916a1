/*
 * Immutable record of a created novel, with its nested author, counters and text fields; unlike
 * the details response, tag here is a String.
 */
package com.zalranor.detective.model.source.bean.fiction

data class CreateNovelResponse(val author: NovelAuthor, val comment_cnt: Int, val content: String, val created_at: String, val description: String, val id: Int, val image_url: String, val like: Int, val like_cnt: Int, val name: String, val read_cnt: Int, val tag: String)
