/*
 * One free playbook entry: image, name, playbook id and Int price.
 */
package com.zalranor.detective.model.source.response

data class PlaybookFreeItem(
    val image: String,
    val name: String,
    val playbook_id: Int,
    val price: Int
)
