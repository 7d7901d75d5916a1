package com.zalranor.detective.model.source.bean.fiction

/**
 * comment_cnt, like_cnt and is_like are var so the screen can update them in place after liking or
 * commenting. is_like uses three states: 1 liked, 0 no action, -1 disliked, so zero is not
 * "disliked".
 */
data class NovelDetailsResponse(

	/**
	 * 作者信息
	 */
	val author: NovelDetailsAuthor,
	/**
	 * 评论数量
	 */
	var comment_cnt: Int,
	/**
	 * 小说内容
	 */
	val content: String,
	/**
	 * 创建时间
	 */
	val created_at: String,
	/**
	 * 简介
	 */
	val description: String,
	/**
	 * 小说id
	 */
	val id: Int,
	val novel_id: Int,
	/**
	 * 图片
	 */
	val image_url: String,
	/**
	 * 喜欢数量
	 */
	var like_cnt: Int,
	/**
	 * 名称
	 */
	val name: String,
	/**
	 * 阅读数量
	 */
	val read_cnt: Int,
	/**
	 * 所属系列
	 */
	val series: NovelSeries,
	/**
	 * 标签：热血、爆笑、悬疑、言情、
	 *  虐心、恐怖
	 */
	val tag: String,
	/**
	 * 是否正在评论 0否 1是
	 */
	val is_comment: Int,
	/**
	 * 喜欢状态
	 * 1：喜欢 0：无操作
	 * -1：不喜欢
	 */
	var is_like: Int

)
