package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.LiveUserResponse

/**
 * 乌龟汤问题
 */
data class SignalTurtleQuestionBean(
    val id: String,
    val question: String,
    val answer: Int,
    val user: LiveUserResponse
)
