/*
 * Carries one read-only comment count; the data class supplies equality and copy.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelCommentResponse(

	/**
	 * 评论数量
	 */
	val comment_cnt: Int
)
