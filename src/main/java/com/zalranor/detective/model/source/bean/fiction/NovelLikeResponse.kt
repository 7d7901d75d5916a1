/*
 * Carries one read-only like count; the data class supplies equality and copy.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelLikeResponse(

	/**
	 * 喜欢数量
	 */
	val like_cnt: Int
)
