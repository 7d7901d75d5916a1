package com.zalranor.detective.model.source.bean.fiction

/**
 * 创建故事
 */
data class NovelCreateRequest(

	/**
	 * 故事ID
	 */
	var id: Int,
    /**
     * 剧本正文
     */
	var content: String,
	/**
	 * 剧本名
	 */
	var name: String,
	/**
	 * 所属系列编号，0为独立创作
	 */
	var series_id: Int,
	/**
	 * 标签：热血、爆笑、悬疑、言情、虐心、恐怖、
	 */
	var tag: String,
	/**
	 * 是否申请审核 1审核 0不审核
	 */
	var review: Int

)
