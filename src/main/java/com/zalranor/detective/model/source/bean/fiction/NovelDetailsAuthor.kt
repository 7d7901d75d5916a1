/*
 * Bundles an author's profile fields as read-only values; the data class supplies equality,
 * hashing and copy.
 */
package com.zalranor.detective.model.source.bean.fiction

data class NovelDetailsAuthor(

	/**
	 * 头像
	 */
	val avatar: String,
	/**
	 * 签名
	 */
	val motto: String,
	/**
	 * 用户id
	 */
	val id: Int,
	/**
	 * 用户名
	 */
	val nickname: String,
	/**
	 * 被关注数量
	 */
	val follow_cnt: Int
)
