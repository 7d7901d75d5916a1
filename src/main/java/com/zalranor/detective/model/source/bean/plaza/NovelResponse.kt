/*
 * Holds a novel's id, name, description, image_url and uri, all required.
 */
package com.zalranor.detective.model.source.bean.plaza

data class NovelResponse(
    val description: String,
    val id: Int,
    val image_url: String,
    val name: String,
    val uri: String
)
