/*
 * One panel activity: title, description, image, target uri and string id.
 */
package com.zalranor.detective.model.source.response

data class PannelActivityItem(
        val description: String,
        val id: String,
        val image: String,
        val title: String,
        val uri: String
)
