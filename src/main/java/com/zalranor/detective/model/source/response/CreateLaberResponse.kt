package com.zalranor.detective.model.source.response

//返回实体
data class CreateLaberResponse(
    val label_id: Int,
    val msg: String
)
