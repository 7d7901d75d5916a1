package com.zalranor.detective.model.source.bean.fiction

//小说系列实现类
data class NovelSeries(
    val id: Int,
    val name: String,
    val next: Int,
    val prev: Int
)
