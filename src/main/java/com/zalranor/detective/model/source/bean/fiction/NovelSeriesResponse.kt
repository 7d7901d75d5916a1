package com.zalranor.detective.model.source.bean.fiction

//系列列表实体类
data class NovelSeriesResponse(
    val items: List<NovelSeriesItem>
)
