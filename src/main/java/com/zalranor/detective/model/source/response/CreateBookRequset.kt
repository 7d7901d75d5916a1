package com.zalranor.detective.model.source.response

//剧本收藏请求实体
data class CreateBookRequset(val playbook_id: String, val recommendation: String)
