package com.zalranor.detective.model.source.response

/**
 * user title image data
 * @param description String
 * @param icon String
 * @param id Int
 * @param width Float
 * @param name String
 */
data class UserTitleIconRes(val description: String, val icon: String, val id: Int, val width: Float = 2.5f, val name: String)
