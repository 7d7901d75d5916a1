package com.zalranor.detective.model.source.bean.fiction

//小说系列的每一项实体类
data class NovelSeriesItem(
    val id: Int,
    val name: String,
    val description: String,
    val draft_cnt: Int,
    var isSelected: Boolean = false,
    var image:String
)
