package com.zalranor.detective.model.source.bean.fiction

/**
 * alias is the key sent back (views, likes, created, updated); label is display text.
 */
data class NovelFilterSort(

	/**
	 * 标识：views（浏览热度） likes（喜欢热度） created（最新创建） updated（更新时间）
	 */
	val alias: String,
	val label: String
)
