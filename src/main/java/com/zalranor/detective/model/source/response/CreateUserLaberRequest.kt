package com.zalranor.detective.model.source.response

//创建用户标签
data class CreateUserLaberRequest(
    val label: String,
    val type: String
)
