/*
 * Pairs an author id with a nickname as one read-only value.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelListAuthor(

	val id: Int,
	val nickname: String
)
