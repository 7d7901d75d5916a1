package com.zalranor.detective.model.source.response

/**
 * 用户增益状态列表
 * @property items List<UserBuffItem>
 */
data class UserBuffRes(
        val items: List<UserBuffItem>
)
