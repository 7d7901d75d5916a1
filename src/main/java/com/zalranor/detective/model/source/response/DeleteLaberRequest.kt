package com.zalranor.detective.model.source.response

//删除标签参数
data class DeleteLaberRequest(
    val label_id: Int
)
