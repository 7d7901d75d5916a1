/*
 * Immutable response holding one novel's text, name, id, series id and integer tag.
 */
package com.zalranor.detective.model.source.bean.fiction

data class AuthorNovelDetailsResponse(val content: String, val id: Int, val name: String, val series_id: Int, val tag: Int)
