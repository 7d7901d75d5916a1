/*
 * Holds type, id, name and content, with id typed Int, not String.
 */
package com.zalranor.detective.model.source.response

data class SoupTopInfoRes(val type: Int, val id: Int, val name: String, val content: String)
