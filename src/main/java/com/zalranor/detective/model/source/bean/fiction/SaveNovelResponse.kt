package com.zalranor.detective.model.source.bean.fiction

//保存小说 返回实体类
data class SaveNovelResponse(
    val draft_id: Int
)
