/*
 * Holds three show_dot Int fields and a tip string from one reply.
 */
package com.zalranor.detective.model.source.response

data class UserTaskProgressResponse(
        val show_dot: Int ,
        val show_dot_daily: Int,
        val show_dot_growth: Int,
        val tip: String
)
