package com.zalranor.detective.model.source.bean.fiction

//小说列表实体类
data class NovelListResponse(
    val items: List<NovelListItem>
)
